package unnamed;

import android.content.DialogInterface;

import com.dorbetec.indramayu.view.IntroActivity;

/** Close button of the intro's rooted-device dialog: the app cannot be used, so the intro closes. */
public class RootCheckCallback implements DialogInterface.OnClickListener {

    private final IntroActivity activity;

    public RootCheckCallback(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
