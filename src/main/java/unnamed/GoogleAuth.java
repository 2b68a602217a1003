/*
 * Runs Google sign-in for the social login flow. login launches Play services' sign-in activity
 * and keeps the callback in signInCallback until onActivityResult answers it. validateAccount
 * skips the picker when an account is already signed in. The host activity must forward its
 * onActivityResult here, or the callback never fires. Each successful attempt reports the account
 * id with its id token. share always fails, and logout signs the client out.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dorbetec.indramayu.core.data.SocialMediaAuthentication;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import java.io.File;

/**
 * Google sign-in through Play services' account picker. The result comes back through
 * onActivityResult (request 12331); the account's id and id token are reported.
 */
public class GoogleAuth extends SocialMediaAuth {

    private static final int REQUEST_SIGN_IN = 12331;

    private AuthCallback<SocialMediaAuthentication> signInCallback;

    public GoogleAuth(Activity activity) {
        super(activity);
    }

    private GoogleSignInClient createClient() {
        // The id token is requested for the client id stored in the app's resources. Without
        // requestIdToken, getIdToken on the account would return null.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestIdToken(activity.getString(R.string.google_client_id))
                .requestEmail()
                .requestProfile()
                .build();
        return GoogleSignIn.getClient(activity, options);
    }

    @Override
    public void login(AuthCallback<SocialMediaAuthentication> callback) {
        signInCallback = callback;
        try {
            activity.startActivityForResult(createClient().getSignInIntent(), REQUEST_SIGN_IN);
        } catch (ActivityNotFoundException e) {
            // Cleared before the failure is delivered, so a later unrelated result cannot reach
            // this callback.
            signInCallback = null;
            deliverFailure(callback, e);
        }
    }

    /** An account already signed in is reported at once; otherwise the picker opens. */
    @Override
    public void validateAccount(AuthCallback<SocialMediaAuthentication> callback) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            deliverSuccess(callback, toAuthentication(account));
        } else {
            login(callback);
        }
    }

    private static SocialMediaAuthentication toAuthentication(GoogleSignInAccount account) {
        SocialMediaAuthentication authentication = new SocialMediaAuthentication();
        authentication.setUserId(account.getId());
        authentication.setToken(account.getIdToken());
        return authentication;
    }

    /** Google offers no share here. */
    @Override
    public void share(File shareData, String shareMessage, AuthCallback callback) {
        deliverFailure(callback, new UnsupportedOperationException());
    }

    @Override
    protected void logout() {
        createClient().signOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests, or results with no login pending, are ignored. The callback
        // is taken and cleared before delivery, so each login is answered only once.
        if (requestCode != REQUEST_SIGN_IN || signInCallback == null) return;
        AuthCallback<SocialMediaAuthentication> callback = signInCallback;
        signInCallback = null;
        // An unsuccessful task, such as one from a cancelled picker, is reported through its
        // exception.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            deliverSuccess(callback, toAuthentication(task.getResult()));
        } else {
            deliverFailure(callback, task.getException());
        }
    }
}
