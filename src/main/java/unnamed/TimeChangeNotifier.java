package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dorbetec.indramayu.core.service.NotificationIntentService;
import com.dorbetec.indramayu.core.worker.NotificationWorker;

/**
 * Tells the user that the clock was changed by hand (automatic time is off): hands the
 * {@code time_change} action to the core NotificationIntentService, a foreground service, before
 * Android 12, and to the core NotificationWorker from Android 12 on, where a background start of a
 * foreground service is not allowed. Both post the notification that opens the date settings.
 */
public final class TimeChangeNotifier {
    public static final String ACTION_TIME_CHANGE = "com.dorbetec.indramayu.core.action.time_change";

    private TimeChangeNotifier() {
    }

    public static void notifyTimeChange(Context context) {
        Logger2.log("notification::Notify time change");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Data data = new Data.Builder().putString("action", ACTION_TIME_CHANGE).build();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                    .addTag("AutoTimeWarn")
                    .setInputData(data)
                    .build();
            WorkManager.getInstance(context).enqueue(request);
        } else {
            Intent intent = new Intent(context, NotificationIntentService.class);
            intent.setAction(ACTION_TIME_CHANGE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }
}
