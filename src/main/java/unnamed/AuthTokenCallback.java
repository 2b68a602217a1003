package unnamed;

import com.dorbetec.indramayu.view.IntroActivity;

/** The intro's check of the stored device session: then the login chosen before goes on. */
public class AuthTokenCallback implements ResultCallback<Void> {

    private final IntroActivity activity;

    public AuthTokenCallback(IntroActivity activity) {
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
