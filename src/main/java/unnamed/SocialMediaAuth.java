package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.dorbetec.indramayu.core.data.SocialMediaAuthentication;

import java.io.File;

/**
 * An abstract representation of the social medias available, its authentication flow and how to share.
 */
public abstract class SocialMediaAuth extends ApiBase {

    protected Activity activity;

    /**
     * logoutAll walks these values in declaration order.
     */
    public enum SocialMediaType {
        OTHER, GOOGLE, FACEBOOK, TWITTER, SAMSUNG_ACCOUNT
    }

    public SocialMediaAuth(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * A null type throws NullPointerException from the switch.
     */
    public static SocialMediaAuth create(SocialMediaType type, Activity host) {
        SocialMediaAuth auth;
        switch (type) {
            case OTHER:
                auth = new OtherSocialAuth(host);
                break;
            case GOOGLE:
                auth = new GoogleAuth(host);
                break;
            case FACEBOOK:
                auth = new FacebookAuth(host);
                break;
            case TWITTER:
                auth = new TwitterShareService(host);
                break;
            case SAMSUNG_ACCOUNT:
                auth = new SamsungAccountAuth(host);
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return auth;
    }

    /**
     * Creates a fresh instance for each type and logs it out. A failure in one type is logged and
     * does not stop the others.
     */
    public static void logoutAll(Activity host) {
        for (SocialMediaType socmed: SocialMediaType.values()) {
            try {
                SocialMediaAuth auth = create(socmed, host);
                auth.logout();
                Logger2.log("Socmed %s logout success", socmed.name());
            } catch (Exception e) {
                Logger2.log("Socmed %s logout failed, %s", socmed.name(), e.getMessage());
            }
        }
    }

    /**
     * Launches the authentication flow.
     */
    public abstract void login(final AuthCallback<SocialMediaAuthentication> authCallback);

    /**
     * Validates the logged in account and returns its social media id.
     */
    public abstract void validateAccount(final AuthCallback<SocialMediaAuthentication> authCallback);

    /**
     * Performs sharing of data file to the respective social medias
     */
    public abstract void share(final File shareData, final String shareMessage, final AuthCallback authCallback);

    /**
     * Null callbacks are allowed; delivery is then skipped.
     */
    protected static void deliverSuccess(ResultCallback callback, Object object) {
        if (callback != null) {
            callback.onSuccess(object);
        }
    }

    /**
     * Null callbacks are allowed; the error is then dropped.
     */
    protected static void deliverFailure(ResultCallback callback, Throwable throwable) {
        if (callback != null) {
            callback.onError(throwable);
        }
    }

    protected abstract void logout();

    /**
     * Callbacks from all Social Login and Share to be handled here in the SocialMediaAuth class
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Same contract as ResultCallback, typed for authentication results.
     */
    public interface AuthCallback<T> extends ResultCallback<T> {
    }
}
