/*
 * Drives an external account app through activity results. login starts a sign-in popup action and
 * falls back to an add-account action when no activity handles the first; both use request code
 * 12321. validateAccount starts a checklist validation (12322). When that returns OK, an access
 * token is requested (12323), sending any previously saved token as the expired one.
 * onActivityResult routes each request code to signInCallback or accountCallback, so the matching
 * start call has to run first on the same instance.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dorbetec.indramayu.core.data.SocialMediaAuthentication;

import java.io.File;

public class SamsungAccountAuth extends SocialMediaAuth {

    /**
     * Set by validateAccount; receives the results for request codes 12322 and 12323.
     */
    private AuthCallback accountCallback;
    /**
     * Set by login; receives the results for request code 12321.
     */
    private AuthCallback signInCallback;

    public SamsungAccountAuth(Activity activity) {
        super(activity);
    }

    @Override
    protected void logout() {

    }

    @Override
    public void login(AuthCallback<SocialMediaAuthentication> callback) {
        signInCallback = callback;
        try {
            Intent intent = buildSignInIntent();
            activity.startActivityForResult(intent, 12321);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = buildAddAccountIntent();
                activity.startActivityForResult(intent, 12321);
            } catch (ActivityNotFoundException e2) {
                // The attached cause, when there is one, or else the exception itself is passed as
                // text into the failure.
                Throwable reason = e2.getCause() != null ? e2.getCause() : e2;
                signInCallback.onError(new SamsungAccountFailedException(reason.toString(), appContext));
            }
        }
    }

    /**
     * Carries the same extras as buildAddAccountIntent; only the action differs, and both send
     * MODE ADD_ACCOUNT.
     */
    private Intent buildSignInIntent() {
        Intent intent = new Intent("com.osp.app.signin.action.SIGNIN_POPUP");
        intent.putExtra("client_id", activity.getString(AppResources.StringResourceIds.samsung_account_app_id));
        intent.putExtra("client_secret", activity.getString(AppResources.StringResourceIds.samsung_account_app_key));
        intent.putExtra("mypackage", appContext.getPackageName());
        intent.putExtra("OSP_VER", "OSP_02");
        intent.putExtra("MODE", "ADD_ACCOUNT");
        return intent;
    }

    private Intent buildAddAccountIntent() {
        Intent intent = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
        intent.putExtra("client_id", activity.getString(AppResources.StringResourceIds.samsung_account_app_id));
        intent.putExtra("client_secret", activity.getString(AppResources.StringResourceIds.samsung_account_app_key));
        intent.putExtra("mypackage", appContext.getPackageName());
        intent.putExtra("OSP_VER", "OSP_02");
        intent.putExtra("MODE", "ADD_ACCOUNT");
        return intent;
    }

    @Override
    public void validateAccount(AuthCallback<SocialMediaAuthentication> callback) {
        accountCallback = callback;
        requestChecklistValidation();
    }

    private void requestChecklistValidation() {
        Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_CHECKLIST_VALIDATION");
        intent.putExtra("client_id", activity.getString(AppResources.StringResourceIds.samsung_account_app_id));
        intent.putExtra("client_secret", activity.getString(AppResources.StringResourceIds.samsung_account_app_key));
        intent.putExtra("progress_theme", "light");
        activity.startActivityForResult(intent, 12322);
    }

    private void requestAccessToken() {
        // Asks for user_id in addition to the token; the result is read back from the user_id
        // extra.
        String[] additional = {"user_id"};
        String accessToken = AppPreferences.getInstance(appContext).getSamsungAccountToken();

        Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
        intent.putExtra("client_id", activity.getString(AppResources.StringResourceIds.samsung_account_app_id));
        intent.putExtra("client_secret", activity.getString(AppResources.StringResourceIds.samsung_account_app_key));
        intent.putExtra("additional", additional);
        // Null means no token was saved earlier, so the expired-token extra is left out.
        if (accessToken != null) {
            intent.putExtra("expired_access_token", accessToken);
        }
        intent.putExtra("progress_theme", "light");
        activity.startActivityForResult(intent, 12323);
    }

    @Override
    public void share(File shareData, String shareMessage, AuthCallback callback) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String error_code;
        switch (requestCode) {
            case 12321:
                // A cancel only records an analytics event and signInCallback is not called; other
                // result codes, or a null data intent with a non-OK code, call nothing either.
                if (resultCode == Activity.RESULT_OK) {
                    signInCallback.onSuccess(new SocialMediaAuthentication());
                    AnalyticsTracker.trackAction(appContext, "login_sa_signin_form", "signin", null);
                } else if (data != null && resultCode == Activity.RESULT_CANCELED) { // cancel Sign-in

                    AnalyticsTracker.trackAction(appContext, "login_sa_signin_form", "cancel", null);
                } else if (data != null && resultCode == Activity.RESULT_FIRST_USER) {
                    // error_code is null when the extra is absent and is passed into the exception
                    // as it is.
                    error_code = data.getStringExtra("error_code");

                    signInCallback.onError(new SamsungAccountFailedException(error_code, appContext));
                }
                break;
            case 12322:
                // Only an OK result moves on to the token request; other results end the flow with
                // no further intent.
                if (resultCode == Activity.RESULT_OK) {
                    //ChecklistValidation complete. now can request access token
                    requestAccessToken();
                } else if (resultCode == Activity.RESULT_FIRST_USER) {
                    error_code = data.getStringExtra("error_code");

                    accountCallback.onError(new SamsungAccountFailedException(error_code, appContext));
                }
                break;
            case 12323:
                // Token and user id come from the result extras. The token is saved so that the
                // next requestAccessToken can send it as the expired one.
                if (resultCode == Activity.RESULT_OK) {
                    SocialMediaAuthentication socialMediaAuthentication = new SocialMediaAuthentication();
                    socialMediaAuthentication.setToken(data.getStringExtra("access_token"));

                    socialMediaAuthentication.setUserId(data.getStringExtra("user_id"));
                    AppPreferences.getInstance(appContext).saveSamsungAccountToken(socialMediaAuthentication.getToken());
                    accountCallback.onSuccess(socialMediaAuthentication);
                } else if (resultCode == Activity.RESULT_FIRST_USER) {
                    error_code = data.getStringExtra("error_code");

                    accountCallback.onError(new SamsungAccountFailedException(error_code, appContext));
                }
                break;
            default:
                break;
        }
    }
}
