/*
 * Passes the login result on to IntroActivity's static handlers, together with the activity this
 * callback was made for. The returned profile itself is not used here.
 */
package unnamed;

import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.view.IntroActivity;

/** Server answer to the intro's Google login. */
public class CredentialsCallback implements ResultCallback<Profile> {

    private final IntroActivity activity;

    public CredentialsCallback(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Profile profile) {
        IntroActivity.onLoginSuccess(activity);
    }

    @Override
    public void onError(Throwable throwable) {
        IntroActivity.onLoginError(activity, throwable);
    }
}
