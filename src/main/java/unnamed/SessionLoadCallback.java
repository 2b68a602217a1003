package unnamed;

import com.dorbetec.indramayu.view.IntroActivity;

/** The intro's device registration (a new session): then the login chosen before goes on. */
public class SessionLoadCallback implements ResultCallback<Void> {

    private final IntroActivity activity;

    public SessionLoadCallback(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void result) {
        IntroActivity.resumePendingLogin(activity);
    }

    @Override
    public void onError(Throwable throwable) {
        IntroActivity.onLoginError(activity, throwable);
    }
}
