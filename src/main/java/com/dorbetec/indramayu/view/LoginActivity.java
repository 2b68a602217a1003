/*
 * Drives the login screen: each button picks a sign-in route (Facebook, Google, the SA button, or
 * skipping), and successful routes end in finishLogin or onLoginSuccess, which choose where to
 * navigate and then finish the activity. Social routes validate through a SocialMediaAuth helper
 * kept in socialLoginHelper, so onActivityResult can forward results to it. They then call
 * ProfileService behind a non-cancelable progress dialog, and failures go to handleLoginError. The
 * SA route runs through permission, device-account lookup, confirmation and account-info steps
 * before logging in, carrying the user id and token in samsungAccountData and the account name in
 * accountEmail. onCreate must prepare errorDialog before onResume's check can show it.
 */
package com.dorbetec.indramayu.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.SamsungAccountData;
import com.dorbetec.indramayu.core.data.SocialMediaAuthentication;

import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.AppSyncManager;
import androidx.activity.OnBackPressedCallback;
import unnamed.ConnectivityUtil;
import unnamed.DeviceIntegrityChecker;
import unnamed.DialogBuilder;
import unnamed.DisplayUtils;
import unnamed.LocalAutoTimeErrorException;
import unnamed.Navigator;
import unnamed.PermissionLists;
import unnamed.PermissionUtils;
import unnamed.ProfileService;
import unnamed.ProfileService2;
import unnamed.ResultCallback;
import unnamed.RetrofitServerException;
import unnamed.SamsungAccountFailedException;
import unnamed.ServerInvalidSessionException;
import unnamed.ServerUserInUseException;
import unnamed.SocialMediaAuth;
import unnamed.ToastHelper;

public class LoginActivity extends BaseActivity {
    /**
     * Holds the helper for the most recent social login attempt. onActivityResult forwards results
     * only to this one, and it stays null until a route creates one.
     */
    private SocialMediaAuth socialLoginHelper;
    private DeviceIntegrityChecker autoLoginHelper;
    /**
     * Non-null only while a dialog created by showProgressDialog is live; dismissProgressDialog
     * sets it back to null.
     */
    private DialogBuilder progressDialog;
    private ProfileService profileService;
    /**
     * Built once in onCreate by showAutoTimeDialog and reused for every later error, with only its
     * message changed.
     */
    private DialogBuilder errorDialog;
    private AppSyncManager startupHelper;
    private ProfileService2 loginPrefs;
    /**
     * Analytics label sent with the confirm-dialog actions; it is "autotry" from onCreate until
     * the SA button sets "sa_signin_form".
     */
    private String loginTrigger;
    /**
     * Name of the first device account of the looked-up type, used as the email in the
     * account-info request and in both dialogs.
     */
    private String accountEmail;
    /**
     * Collects the user id and token from validation and the linked names from the account-info
     * reply across the SA steps.
     */
    private SamsungAccountData samsungAccountData;

    @InjectView(R.id.sa_button)
    AppCompatButton SAButton;
    @InjectView(R.id.facebook_button)
    AppCompatButton facebookButton;
    @InjectView(R.id.googleplus_button)
    AppCompatButton googleButton;

    /**
     * Empty override, so nothing runs when this hook is called on the login screen.
     */
    @Override
    public void checkSessionTimeout() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before super.onCreate and setContentView, because
        // window features can't be requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        startupHelper = new AppSyncManager(this);
        loginPrefs = new ProfileService2(this);
        profileService = new ProfileService(this);
        // Must exist before showAutoTimeDialog, which reads its error message for the dialog.
        autoLoginHelper = new DeviceIntegrityChecker(activity);
        samsungAccountData = new SamsungAccountData();
        analyticEvent = "login_screen";

        // Tablets get taller buttons, larger icons and larger text
        if (DisplayUtils.isTablet(activity)) {
            // density converts dp to pixels, e.g. 80 dp at a density of 2.0 gives a height of 160
            // px.
            final float scale = activity.getResources().getDisplayMetrics().density;
            ViewTreeObserver vto = SAButton.getViewTreeObserver();
            // Sizing waits for a layout pass so SAButton.getWidth() returns the laid-out width
            // rather than 0. The listener isn't removed, so it runs again on every later layout
            // pass.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Under 8 inches diagonal gives 50 dp buttons and a text value of 6, while 8
                    // inches or more gives 80 and 12. On a 7-inch tablet at density 2.0 that is
                    // 100 px high, and setTextSize gets 12 in dip units.
                    int buttonHeight = DisplayUtils.getScreenDiagonalInches(activity) < 8.0 ? 50 : 80;
                    int fontSize = DisplayUtils.getScreenDiagonalInches(activity) < 8.0 ? 6 : 12;

                    // One LayoutParams object, sized from SAButton's current width, is shared by
                    // all three buttons, so they all take that width and height.
                    LinearLayout.LayoutParams updateViewLayout = new LinearLayout.LayoutParams(SAButton.getWidth(), (int) (buttonHeight * scale));

                    SAButton.setLayoutParams(updateViewLayout);
                    SAButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_large_samsung_account, 0, 0, 0);
                    SAButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize*scale);
                    facebookButton.setLayoutParams(updateViewLayout);
                    facebookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_large_facebook, 0, 0, 0);
                    facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize*scale);
                    googleButton.setLayoutParams(updateViewLayout);
                    googleButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_large_googleplus, 0, 0, 0);
                    googleButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize*scale);
                }
            });
        }

        // Starts the app start-up fetch; a failure is only logged and doesn't block login.
        notifyFragmentsConfigChanged();

        // Prepares errorDialog without showing it; onResume, handleLoginError and the verify
        // callback all rely on it being non-null.
        showAutoTimeDialog(savedInstanceState);
        loginTrigger = "autotry";

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back press counts as an anonymous exit: any stored deep link is ignored, and the
                // dashboard offer or caller result follows. This matches the skip button except
                // that the marketing flag is left unchanged.
                finishLogin(true);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from another screen repeats the check. A false result
        // shows errorDialog with the checker's message, a LocalAutoTimeErrorException shows
        // autoTimeDialog instead, and any other error is recorded and shown through errorDialog.
        autoLoginHelper.verify(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                if (!response) {
                    errorDialog.setMessage(autoLoginHelper.getErrorMessage()).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof LocalAutoTimeErrorException) {
                    AnalyticsTracker.recordErrorMessage(e, "Auto Time Exception");
                    autoTimeDialog.show();
                } else {
                    AnalyticsTracker.recordErrorMessage(e, getErrorMessage(activity, e));
                    errorDialog.setMessage(getErrorMessage(activity, e)).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the request-code check, so the current social helper sees every result.
        if (socialLoginHelper != null) socialLoginHelper.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 together with result code 103 reruns the permission step. That
        // step goes on to the account lookup when the permission is granted or not needed.
        if (requestCode == 101 && resultCode == 103) {
            ensureAccountPermission();
        }
    }

    /**
     * The positive button calls onAutoTimeCancel, which finishes the activity, so accepting this
     * dialog closes the login screen.
     */
    private void showAutoTimeDialog(Bundle state) {
        errorDialog = DialogBuilder.create(activity);
        errorDialog
                .setBundle(state)
                .setTitle(getString(R.string.warning_title))
                .setMessage(autoLoginHelper.getErrorMessage())
                .setPositiveButton(getString(R.string.proceed))
                .setPositiveListener(view -> onAutoTimeCancel((View) view))
                .setDialogTag("DIALOG_VALIDATOR")
                .prepare();
    }

    private void onAutoTimeCancel(View v) {
        activity.finish();
    }

    @OnClick(R.id.facebook_button)
    void onFacebookButtonClicked() {
        AnalyticsTracker.logEvent(activity, "login_facebook_button");
        startSocialLogin(1);
    }

    @OnClick(R.id.googleplus_button)
    void onGooglePlusButtonClicked() {
        AnalyticsTracker.logEvent(activity, "login_google_plus_button");
        startSocialLogin(2);
    }

    @OnClick(R.id.sa_button)
    void onSamsungAccountButtonClicked() {
        AnalyticsTracker.trackAction(activity, "login_sa_button", null, null);
        // Switches the analytics label from "autotry" before the SA steps start.
        loginTrigger = "sa_signin_form";
        ensureAccountPermission();
    }

    @OnClick(R.id.anonymous_button)
    void onAnonymousButtonClicked() {
        AnalyticsTracker.logEvent(activity, "login_skip_button");
        // The skip route sets the marketing flag to true, while onLoginSuccess sets it to false.
        loginPrefs.setMarketingEnabled(true);
        finishLogin(true);
    }


    private void notifyFragmentsConfigChanged() {
        startupHelper.fetchAppStartUp(new ResultCallback<Void>() {
            @Override
            public void onError(Throwable e) {
                Log.e("App Startup", "app startup failed");
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Void response) {
            }
        });
    }

    // socialMedia: 1 = Facebook, 2 = Google, 4 = Samsung Account
    private void startSocialLogin(int socialMedia) {
        // When offline, only a toast appears and socialLoginHelper keeps any earlier helper.
        // Values other than 1, 2 and 4 do nothing.
        if (ConnectivityUtil.isConnected(activity)) {
            switch (socialMedia) {
                case 1:
                    socialLoginHelper = SocialMediaAuth.create(SocialMediaAuth.SocialMediaType.FACEBOOK, activity);
                    socialLoginHelper.validateAccount(new SocialMediaAuth.AuthCallback<SocialMediaAuthentication>() {
                        @Override
                        public void onSuccess(SocialMediaAuthentication response) {
                            loginWithFacebook(response.getToken());
                        }

                        @Override
                        public void onError(Throwable e) {
                            // String.valueOf keeps a null message loggable. A null message also
                            // fails the equals check below, so the toast is still shown.
                            Log.d("Login Error", String.valueOf(e.getMessage()));
                            // An expired Facebook session is told apart by message text, so the
                            // toast is skipped for it.
                            if (!activity.getString(R.string.error_facebook_expired_session).equals(e.getMessage())) {
                                ToastHelper.show(activity, getString(R.string.error_connecting_social_network), Toast.LENGTH_LONG);
                            }
                        }
                    });
                    break;
                case 2:
                    socialLoginHelper = SocialMediaAuth.create(SocialMediaAuth.SocialMediaType.GOOGLE, activity);
                    socialLoginHelper.validateAccount(new SocialMediaAuth.AuthCallback<SocialMediaAuthentication>() {
                        @Override
                        public void onSuccess(SocialMediaAuthentication response) {
                            loginWithGooglePlus(response.getUserId(), response.getToken());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("Login Error", String.valueOf(e.getMessage()));
                            ToastHelper.show(activity, getString(R.string.error_connecting_social_network), Toast.LENGTH_LONG);
                        }
                    });
                    break;
                case 4:
                    socialLoginHelper = SocialMediaAuth.create(SocialMediaAuth.SocialMediaType.SAMSUNG_ACCOUNT, activity);
                    socialLoginHelper.validateAccount(new SocialMediaAuth.AuthCallback<SocialMediaAuthentication>() {
                        @Override
                        public void onSuccess(SocialMediaAuthentication response) {
                            // Stored before fetchSamsungAccountInfo, which reads the user id; the
                            // token is read later by loginWithSamsungAccount.
                            samsungAccountData.setSamsungAccountUserId(response.getUserId());
                            samsungAccountData.setSamsungAccountToken(response.getToken());
                            fetchSamsungAccountInfo();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("Login Error", String.valueOf(e.getMessage()));
                            // Only SamsungAccountFailedException produces a toast; other errors
                            // are just logged.
                            if (e instanceof SamsungAccountFailedException) {
                                ToastHelper.show(activity, ((SamsungAccountFailedException) e).getErrorMessage(), Toast.LENGTH_LONG);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        } else ToastHelper.show(this, getString(R.string.error_no_internet), Toast.LENGTH_LONG);
    }

    /**
     * Any showing dialog is dismissed and cleared first, then a new non-cancelable one is built
     * and shown, so a second call replaces the showing dialog rather than stacking another.
     */
    private void showProgressDialog(String title, String message) {
        dismissProgressDialog();
        if (progressDialog == null) {
            progressDialog = DialogBuilder.create(activity)
                    .showLoading(true)
                    .setProgressTitle(title)
                    .setProgressMessage(message)
                    .setCancelable(false)
                    .prepare();
            progressDialog.show();
        }
    }

    /**
     * Clears the field only when the dialog was actually showing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void onLoginSuccess() {
        // Login through a provider sets the marketing flag to false, the opposite of the skip
        // route.
        loginPrefs.setMarketingEnabled(false);
        // An incomplete profile opens the profile screen in place of the dashboard or deep link,
        // and this activity still finishes.
        if (loginPrefs.isProfileIncomplete()) {
            Navigator.openOpeningProfile(this, true);
            dismissProgressDialog();
            // Result code 2 goes back only when this activity was started for a result.
            if (getCallingActivity() != null) setResult(2);
            finish();
        } else {
            finishLogin(false);
        }
        // Runs in both branches after finish() is requested, because finish doesn't end this
        // method.
        AnalyticsTracker.reportAdWordsConversion(activity, "CONVERSION_LABEL_PLACEHOLDER");
    }

    private void handleLoginError(Throwable e) {
        // The message depends on the error type: the default text for anything else, the server's
        // message for RetrofitServerException, and fixed user-in-use text for
        // ServerUserInUseException. An invalid session goes to the application's handler and
        // returns before the progress dialog is dismissed or the error dialog shown.
        String errorMsg = getString(R.string.error_default);
        if (e instanceof RetrofitServerException) {
            RetrofitServerException serverException = (RetrofitServerException) e;
            errorMsg = serverException.getErrorMessage();
            if (e instanceof ServerUserInUseException) {
                errorMsg = getString(R.string.error_user_in_use);
            } else if (serverException instanceof ServerInvalidSessionException) {
                GlobalApplication.getInstance().handleInvalidSession(activity);
                return;
            }
        }
        dismissProgressDialog();
        errorDialog.setMessage(errorMsg).show();
    }

    private void finishLogin(boolean anonymous) {
        // A stored deep link is followed only for a non-anonymous login with a non-empty URI, and
        // it is cleared before navigation so it is used once. Otherwise a top-level launch opens
        // the dashboard sync offer and a launch for result gets code 2. finish runs in every case.
        Uri uri = AppPreferences.getInstance(activity).getDeepLinkUri();
        if (uri != null && !TextUtils.isEmpty(uri.toString()) && !anonymous) {
            AppPreferences.getInstance(activity).saveDeepLinkUri((Uri) null);
            Navigator.openDashboardUri(activity, uri);
        } else {
            if (getCallingActivity() == null) {
                Navigator.openDashboardSyncOffer(activity);
            } else setResult(2);
        }
        finish();
    }

    private void loginWithFacebook(String token) {
        showProgressDialog(getString(R.string.authenticating), getString(R.string.please_wait));
        // Callbacks may arrive after the activity has started finishing, and then UI and analytics
        // are skipped. On error every social session is logged out first, even when finishing.
        profileService.fetchProfile(token, new ResultCallback<Profile>() {
            @Override
            public void onSuccess(Profile profile) {
                if (!isFinishing()) {
                    AnalyticsTracker.trackLoginStatus(activity, true, "facebook");
                    onLoginSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                SocialMediaAuth.logoutAll(activity);
                if (!isFinishing()) {
                    AnalyticsTracker.trackLoginStatus(activity, false, "facebook");
                    handleLoginError(e);
                }
            }
        });
    }

    private void loginWithGooglePlus(String token, String code) {
        showProgressDialog(getString(R.string.authenticating), getString(R.string.please_wait));
        // Same guard pattern as loginWithFacebook: success goes to onLoginSuccess, and failure
        // logs out every social session and goes to handleLoginError.
        profileService.loginWithGoogle(token, code, new ResultCallback<Profile>() {
            @Override
            public void onSuccess(Profile profile) {
                if (!isFinishing()) {
                    AnalyticsTracker.trackLoginStatus(activity, true, "gplus");
                    onLoginSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                SocialMediaAuth.logoutAll(activity);
                if (!isFinishing()) {
                    AnalyticsTracker.trackLoginStatus(activity, false, "gplus");
                    handleLoginError(e);
                }
            }
        });
    }


    /**
     * mergeType is null for a direct login, and "google" or "facebook" when the user picks an
     * account to bind in showBindAccountDialog.
     */
    private void loginWithSamsungAccount(String userId, String email, String accountToken, String mergeType) {
        showProgressDialog(getString(R.string.authenticating), getString(R.string.please_wait));

        profileService.loginWithSamsungAccount(userId, email, accountToken, mergeType, new ResultCallback<Profile>() {
            @Override
            public void onSuccess(Profile profile) {
                if (!isFinishing()) {
                    AnalyticsTracker.trackLoginStatus(activity, true, "samsung_account");
                    onLoginSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                SocialMediaAuth.logoutAll(activity);
                if (!isFinishing()) {
                    AnalyticsTracker.trackLoginStatus(activity, false, "samsung_account");
                    handleLoginError(e);
                }
            }
        });
    }

    private void ensureAccountPermission() {
        // The runtime permission request is made on API levels 23 to 25 only. Other levels go
        // straight to the account lookup.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) && !PermissionUtils.arePermissionsGranted(this, PermissionLists.accountPermissions)) {
            // Returns without the account lookup, which runs only on a later call such as the
            // onActivityResult code pair or another click.
            Navigator.requestPermissions(activity, PermissionLists.accountPermissions, null);
        } else {
            checkSamsungAccountExists();
        }
    }

    private void checkSamsungAccountExists() {
        AccountManager accountManager = AccountManager.get(activity);
        // Only the first matching account is used. With none, the sign-in flow runs and on success
        // calls this method again to recheck.
        Account[] accounts = accountManager.getAccountsByType("com.osp.app.signin");
        if (accounts.length > 0) {
            accountEmail = accounts[0].name;
            SamsungAccountCheckerDialog accountCheckerDialog = new SamsungAccountCheckerDialog();
            accountCheckerDialog.setEmail(accountEmail);
            accountCheckerDialog.setCancelable(false);
            // Cancel only records analytics, and the flow stops there. Continue records analytics
            // and starts validation through route 4 of startSocialLogin.
            accountCheckerDialog.setListener(new SamsungAccountCheckerDialog.AccountCheckerListener() {
                @Override
                public void onCancel() {
                    AnalyticsTracker.trackAction(activity, "login_sa_email_confirm", "cancel", loginTrigger);
                }

                @Override
                public void onContinue() {
                    AnalyticsTracker.trackAction(activity, "login_sa_email_confirm", "start", loginTrigger);
                    startSocialLogin(4);
                }
            });
            accountCheckerDialog.show(((BaseActivity) activity).getSupportFragmentManager(), "TAG_SA_CHECKER_TAG");
        } else {
            signInSamsungAccount();
        }
    }

    private void signInSamsungAccount() {
        socialLoginHelper = SocialMediaAuth.create(SocialMediaAuth.SocialMediaType.SAMSUNG_ACCOUNT, activity);
        // Success reruns checkSamsungAccountExists so the newly added account is found. Errors
        // other than SamsungAccountFailedException are silent.
        socialLoginHelper.login(new SocialMediaAuth.AuthCallback<SocialMediaAuthentication>() {
            @Override
            public void onSuccess(SocialMediaAuthentication response) {
                checkSamsungAccountExists();
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof SamsungAccountFailedException) {
                    ToastHelper.show(activity, ((SamsungAccountFailedException) e).getErrorMessage(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void fetchSamsungAccountInfo() {
        // The reply is cast to SamsungAccountData and only its Google and Facebook names are
        // copied; the id and token stay as set by validation.
        profileService.fetchSamsungAccount(accountEmail, samsungAccountData.getSamsungAccountUserId(), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                samsungAccountData.setGoogleName(((SamsungAccountData) data).getGoogleName());
                samsungAccountData.setFacebookName(((SamsungAccountData) data).getFacebookName());
                // Logs in directly when already bound or when no linked Google or Facebook name came back.
                // Otherwise the user is asked which account to bind.
                if (((SamsungAccountData) data).isBound() || (TextUtils.isEmpty(samsungAccountData.getGoogleName()) && TextUtils.isEmpty(samsungAccountData.getFacebookName()))) {
                    // E.g. an unbound reply with empty Google and Facebook names logs in directly,
                    // while an unbound reply with a Google name shows the bind dialog.
                    loginWithSamsungAccount(
                            samsungAccountData.getSamsungAccountUserId(),
                            accountEmail,
                            samsungAccountData.getSamsungAccountToken(),
                            null);
                } else {
                    showBindAccountDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                handleLoginError(e);
            }
        });
    }

    private void showBindAccountDialog() {
        // The listener captures this dialog. Cancel only dismisses it, which leaves the user on
        // the login screen, and each bind choice logs in with the matching mergeType.
        BindAccountDialogFragment dialog = new BindAccountDialogFragment();
        dialog.setEmail(accountEmail);
        dialog.setGoogleAccount(samsungAccountData.getGoogleName());
        dialog.setFacebookAccount(samsungAccountData.getFacebookName());
        dialog.setCancelable(false);
        dialog.setListener(new BindAccountDialogFragment.BindAccountListener() {
            @Override
            public void onCancel() {
                AnalyticsTracker.trackAccountMerge(activity, "Batal");
                dialog.dismiss();
            }

            @Override
            public void onBindGoogle() {
                AnalyticsTracker.trackAccountMerge(activity, "Google");
                loginWithSamsungAccount(samsungAccountData.getSamsungAccountUserId(), accountEmail, samsungAccountData.getSamsungAccountToken(), "google");
            }

            @Override
            public void onBindFacebook() {
                AnalyticsTracker.trackAccountMerge(activity, "Facebook");
                loginWithSamsungAccount(samsungAccountData.getSamsungAccountUserId(), accountEmail, samsungAccountData.getSamsungAccountToken(), "facebook");
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "TAG_BIND_ACCOUNT");
    }
}
