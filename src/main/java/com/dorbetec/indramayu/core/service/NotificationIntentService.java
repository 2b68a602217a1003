/*
 * Runs as a foreground intent service with its own sync notification, id 1010. For the time-change
 * action it posts a notification that opens the system date and time settings when tapped.
 * showNotification is static so other code can post a notification for any intent, id and text on
 * the "sgiNotificationChannel" channel.
 */
package com.dorbetec.indramayu.core.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import unnamed.AppResources;
import unnamed.Logger2;
import unnamed.LoggingIntentService;
import unnamed.NotificationChannels;
import androidx.core.app.NotificationCompat;
import unnamed.TimeUtils;

public class NotificationIntentService extends LoggingIntentService {
    private static final String serviceName = "com.dorbetec.indramayu.core.service.NotificationIntentService";

    public NotificationIntentService() {
        super(serviceName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String notificationText = getString(AppResources.string.notification_checker_string);

        //notification text and id passed along as extras
        Bundle bundle = new Bundle();
        bundle.putString("ContentText", notificationText);
        bundle.putInt("NotificationId", 1010);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "sgiNotificationChecker")
                .setWhen(TimeUtils.currentTimeMillis())
                .setSmallIcon(AppResources.drawable.icon_launcher)
                .setContentTitle((CharSequence) getString(AppResources.string.app_name))
                .setContentText(notificationText)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(false)
                .setDefaults(-1)
                .setExtras(bundle);

        notificationBuilder.setColor(getResources().getColor(AppResources.color.notification_background));
        notificationBuilder.setSmallIcon(AppResources.drawable.ic_notification);

        int notificationId = 1010;
        Logger2.log("notification::Showing synchronize notification at %s", serviceName);
        startForeground(notificationId, notificationBuilder.build());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Logger2.log("sync::Receive intent: %s", intent.toString());

        // Comparing from the constant side means a null action simply matches nothing; every other
        // action is only logged.
        if("com.dorbetec.indramayu.core.action.time_change".equals(intent.getAction())) {
            openDateSettings();
        }
    }

    private void openDateSettings() {
        String message = getString(AppResources.string.notification_content_autotime_not_enable);
        String settingClazz;
        Intent goTo = new Intent(Settings.ACTION_DATE_SETTINGS);
        // Above API 23 the activity class is Settings$DateTimeSettingsActivity; older versions use
        // DateTimeSettings.
        if (android.os.Build.VERSION.SDK_INT > 23) {
            settingClazz = "com.android.settings.Settings$DateTimeSettingsActivity";
        }

        else {
            settingClazz = "com.android.settings.DateTimeSettings";
        }

        // An explicit component targets the com.android.settings package directly, while the
        // intent keeps the date settings action.
        goTo.setClassName("com.android.settings", settingClazz);
        showNotification(this.appContext,
                goTo,
                45264,
                message,
                null);
    }

    /**
     * banner is only logged. notificationId also serves as the PendingIntent request code, so
     * notifications with different ids keep separate tap intents.
     */
    public static void showNotification(Context context,Intent intent, int notificationId, String contentText, String banner) {
        Logger2.log("notification::contentText:%s, banner: %s", contentText, banner);

        // FLAG_IMMUTABLE stops the receiver of the PendingIntent from altering the settings
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
        // Makes sure the channel exists before a notification is built for that channel id.
        NotificationChannels.ensureCreated(context);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "sgiNotificationChannel")
                .setWhen(TimeUtils.currentTimeMillis())
                .setSmallIcon(AppResources.drawable.icon_launcher)
                .setContentTitle((CharSequence) context.getString(AppResources.string.app_name))
                .setContentText(contentText)
                .setPriority(Notification.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(2);

        notificationBuilder.setColor(context.getResources().getColor(AppResources.color.notification_background));
        notificationBuilder.setSmallIcon(AppResources.drawable.ic_notification);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // Big text style lets long messages expand instead of being cut to one line; if it fails,
        // the plain notification is still posted.
        try{
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(contentText);
            notificationBuilder.setStyle(bigTextStyle);
        }
        catch(Exception ex) {
            Logger2.log("notification::%s", ex.toString());
        }

        Logger2.log("notification::Notify notification");

        Notification notification = notificationBuilder.build();
        // FLAG_ONLY_ALERT_ONCE keeps a repost under the same id from alerting again.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(notificationId, notification);
    }
}
