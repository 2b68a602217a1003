/*
 * Relays each Facebook session state change, with any error, to IntroActivity's static handler.
 * The activity held since construction is passed along with it.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;
import com.dorbetec.indramayu.view.IntroActivity;

/** State changes of the intro's Facebook session. */
public class FacebookStatusCallback implements Session.StatusCallback {

    private final IntroActivity activity;

    public FacebookStatusCallback(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        IntroActivity.onFacebookSessionState(activity, session, state, exception);
    }
}
