package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Creates the two notification channels the app posts to; from Android 8 a notification on a
 * channel that does not exist is dropped. {@code sgiNotificationChannel} carries the notifications
 * the user acts on (offers, inbox, games, vouchers, reminders); {@code sgiNotificationChecker}
 * the quiet notices of the foreground services that sync in the background. Creating an existing
 * channel again only updates its name, so callers may call this before every post.
 */
public final class NotificationChannels {
    public static final String CHANNEL_NOTIFICATION = "sgiNotificationChannel";
    public static final String CHANNEL_CHECKER = "sgiNotificationChecker";

    private NotificationChannels() {
    }

    public static void ensureCreated(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_NOTIFICATION,
                context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_CHECKER,
                context.getString(R.string.notification_checker_channel_name), NotificationManager.IMPORTANCE_LOW));
    }
}
