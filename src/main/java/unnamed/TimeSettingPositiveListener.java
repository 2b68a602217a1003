/*
 * Opens the system date and time settings from the intro's automatic-time prompt. The intro is not
 * finished, so it is still there when the user comes back.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.dorbetec.indramayu.view.IntroActivity;

/** "Yes" of the automatic-time prompt: opens the date and time settings. */
public class TimeSettingPositiveListener implements DialogInterface.OnClickListener {

    private final IntroActivity activity;

    public TimeSettingPositiveListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent settings = new Intent(Settings.ACTION_DATE_SETTINGS);
        // Starts the settings screen in a task of its own rather than in the intro's task.
        settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(settings);
    }
}
