package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dorbetec.indramayu.core.data.SocialMediaAuthentication;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;

import java.io.File;
import java.util.Arrays;

/**
 * Facebook login through the Facebook SDK's active session, and sharing to the Facebook app. The
 * session's access token is reported; the SDK answers through onActivityResult.
 */
public class FacebookAuth extends SocialMediaAuth {

    private AuthCallback<SocialMediaAuthentication> sessionCallback;

    public FacebookAuth(Activity activity) {
        super(activity);
    }

    @Override
    public void login(AuthCallback<SocialMediaAuthentication> callback) {
        sessionCallback = callback;
        Session.openActiveSession(activity, true, Arrays.asList("public_profile", "email"), this::onSessionStateChanged);
    }

    /** An open session is reported at once; otherwise the login opens. */
    @Override
    public void validateAccount(AuthCallback<SocialMediaAuthentication> callback) {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            deliverSuccess(callback, toAuthentication(session));
        } else {
            login(callback);
        }
    }

    private void onSessionStateChanged(Session session, SessionState state, Exception exception) {
        AuthCallback<SocialMediaAuthentication> callback = sessionCallback;
        if (callback == null) return;
        if (state.isOpened()) {
            sessionCallback = null;
            deliverSuccess(callback, toAuthentication(session));
        } else if (state.isClosed()) {
            sessionCallback = null;
            // A session closed without an error of its own had expired: LoginActivity tells it
            // apart by this message and shows no toast for it.
            String message = exception != null && exception.getMessage() != null
                    ? exception.getMessage()
                    : activity.getString(R.string.error_facebook_expired_session);
            deliverFailure(callback, new FacebookException(message));
        }
    }

    private static SocialMediaAuthentication toAuthentication(Session session) {
        SocialMediaAuthentication authentication = new SocialMediaAuthentication();
        authentication.setToken(session.getAccessToken());
        return authentication;
    }

    /** Hands the image (when there is one) and the text to the Facebook app. */
    @Override
    public void share(File shareData, String shareMessage, AuthCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.facebook.katana");
        intent.setType("text/plain");
        if (shareData != null && shareData.isFile()) {
            Uri uri = FileProvider.getUriForFile(activity, "com.dorbetec.indramayu.provider", shareData);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(shareMessage) ? "" : shareMessage);
        try {
            activity.startActivity(intent);
            deliverSuccess(callback, null);
        } catch (ActivityNotFoundException e) {
            deliverFailure(callback, e);
        }
    }

    @Override
    protected void logout() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
