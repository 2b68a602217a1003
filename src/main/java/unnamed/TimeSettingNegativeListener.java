package unnamed;

import android.content.DialogInterface;

import com.dorbetec.indramayu.view.IntroActivity;

/** "No" of the automatic-time prompt: the app needs automatic time, so the intro closes. */
public class TimeSettingNegativeListener implements DialogInterface.OnClickListener {

    private final IntroActivity activity;

    public TimeSettingNegativeListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
