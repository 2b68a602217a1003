package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local receiver of AlarmNotificationActivity for "notified_dialog_beacon": a newer beacon offer
 * (extra BUNDLE_OFFER) replaces the one on screen, so the activity restarts on it; without an
 * offer the activity closes.
 */
public class NotificationDialogReceiver extends BroadcastReceiver {

    private final Activity activity;

    public NotificationDialogReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.isFinishing()) {
            return;
        }
        if (intent.hasExtra("BUNDLE_OFFER")) {
            Intent next = new Intent(activity, activity.getClass());
            next.putExtra("BUNDLE_OFFER", (android.os.Parcelable) intent.getParcelableExtra("BUNDLE_OFFER"));
            activity.setIntent(next);
            activity.recreate();
        } else {
            activity.finish();
        }
    }
}
