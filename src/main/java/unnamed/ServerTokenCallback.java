/*
 * Passes the server's answer to the intro's Facebook login on to IntroActivity: success goes to
 * its login-success step, failure to its login-error handling with the error.
 */
package unnamed;

import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.view.IntroActivity;

/** Server answer to the intro's Facebook login. */
public class ServerTokenCallback implements ResultCallback<Profile> {

    private final IntroActivity activity;

    public ServerTokenCallback(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Profile profile) {
        // The profile is not read here; only the fact of success is passed on.
        IntroActivity.onLoginSuccess(activity);
    }

    @Override
    public void onError(Throwable throwable) {
        IntroActivity.onLoginError(activity, throwable);
    }
}
