package unnamed;

import android.content.DialogInterface;

import com.dorbetec.indramayu.view.IntroActivity;

/** Close button of the intro's no-network dialog: the intro closes. */
public class NetworkErrorCallback implements DialogInterface.OnClickListener {

    private final IntroActivity activity;

    public NetworkErrorCallback(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
