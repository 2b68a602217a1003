/*
 * Builds and posts one notification per call from an intent, then logs which of the app's
 * notifications are in the status bar. showNotification picks the tap target by API level and
 * loads a banner bitmap through ImageUtil, blocking the caller while it fetches. It then chooses a
 * big-picture or big-text layout depending on whether a bitmap arrived. The extras it stores under
 * ContentText and NotificationId are what verifyNotificationDisplayed reads back. The open*Popup
 * methods start PopupNotificationActivity directly, passing the offer, inbox item or game as an
 * extra.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.dorbetec.indramayu.core.data.FirstNotification;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.service.NotificationIntentHandler;
import com.dorbetec.indramayu.view.PopupNotificationActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationHelper {
    /**
     * Formats post times for the verification log only.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm:ss", CardStyler.getIndonesianLocale());

    public void showNotification(Context context, Intent intent, int requestCode, String message, String name, String image, String notificationMethod) {
        Logger2.log("notification::contentText:%s, banner: %s", message, image);

        // requestCode is reused as the notification id below, so posting again with the same code
        // replaces the notification already shown.
        PendingIntent serviceIntent = PendingIntent.getService(context,
                requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingIntent;
        // From API 31 a notification may not start an activity through a service, so the screen
        // NotificationIntentHandler would open is resolved now and wrapped as an activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, requestCode,
                    NotificationIntentHandler.resolveLaunchIntent(context.getApplicationContext(), intent), PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = serviceIntent;
        }
        // These extras travel inside the notification so that verifyNotificationDisplayed can
        // identify it later from getActiveNotifications.
        Bundle extra = new Bundle();
        extra.putString("ContentText", message);
        extra.putInt("NotificationId", requestCode);
        // The channel must exist before posting, since from API 26 a notification on an unknown
        // channel is not shown.
        NotificationChannels.ensureCreated(context);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "sgiNotificationChannel")
                .setWhen(TimeUtils.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle((CharSequence) context.getString(R.string.app_name))
                .setContentText(message)
                .setPriority(-1)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(2)
                .setExtras(extra);
        mBuilder.setColor(context.getResources().getColor(R.color.colorPrimary));
        // This second call replaces the small icon set in the builder chain above.
        mBuilder.setSmallIcon(R.drawable.ic_stat_name);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        Offer offer = null;
        String loadImageFailEvent = null;
        String offerId = null;
        // Offer notifications report image load failures under an ads or a promo event, depending
        // on isLifeOrAds, with the offer id attached.
        if (intent.hasExtra("BUNDLE_OFFER")) {
            offer = intent.getParcelableExtra("BUNDLE_OFFER");
            loadImageFailEvent = offer.isLifeOrAds() ? "ads_notification_img_load_failed" : "promo_notification_img_load_failed";
            offerId = offer.getOfferId();
        }

        FirstNotification firstNotification = intent.getParcelableExtra("EXTRA_FIRST_NOTIFICATION");
        Bitmap bitmap = null;
        // A first notification without banners uses the bundled drawable instead of a download.
        // All other cases, including a missing first-notification extra, load the image URL from
        // cache or network.
        if (firstNotification != null && firstNotification.getBanners() == null) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.play_store_512);
            bitmap = ImageUtil.drawableToBitmap(drawable);
        } else {
            bitmap = ImageUtil.loadBitmapOrFallback(context, image,
                    loadImageFailEvent, offerId);
        }

        // With a bitmap, the expanded view shows the picture, with name as the summary and message
        // as the title. Without one, name becomes the expanded text, and message replaces the
        // expanded title only for claim-expiry intents.
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();

            bigPicture.bigPicture(bitmap);
            bigPicture.setSummaryText(name);
            bigPicture.setBigContentTitle(message);
            mBuilder.setStyle(bigPicture);
        } else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(name);
            if(intent.hasExtra("EXTRA_CLAIM_EXPIRY")) {
                bigTextStyle.setBigContentTitle(message);
            }
            mBuilder.setStyle(bigTextStyle);
        }


        Logger2.log("notification::Notify notification");
        Notification notification = mBuilder.build();
        // Nothing is posted or tracked when build() returns null, but the status bar check below
        // still runs.
        if(notification == null){
            Logger2.log("notification::Fail build notification : null notification");
        }else {
            notificationManager.notify(requestCode, notification);
            if (offer != null) {
                // Seconds since the offer started, taking both values as milliseconds: now
                // 1,000,000 and start 940,000 give 60.
                long diffInSeconds = (TimeUtils.currentTimeMillis() - offer.getStartTimestamp())/1000;
                if (offer.isLifeOrAds()) {
                    AnalyticsTracker.trackOfferAction(context, "ads_notification", offer.getOfferId(), offer.getCategory(), null, null, null, notificationMethod, Long.toString(diffInSeconds));
                } else {
                    AnalyticsTracker.trackOfferTrigger(context, "notification_offer", offer.getOfferId(), null, notificationMethod, Long.toString(diffInSeconds));
                }
            }
        }

        verifyNotificationDisplayed(context);

    }

    // Logs the app's notifications that are currently shown in the status bar
    private void verifyNotificationDisplayed(Context context){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        Logger2.log("notification::(23+) Trying to check if display notification success..");
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            Logger2.log("notification::(23+) Display notification verification failed, notification manager is null");
            return;
        }

        StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
        // A null array ends the check without logging any entry.
        if(notifications == null){
            Logger2.log("notification::(23+) Display notification verification failed due to empty notification");
            return;
        }

        for (StatusBarNotification statusBarNotification : notifications) {
            if(statusBarNotification.getPackageName().contentEquals(context.getPackageName())){
                Logger2.log("notification::(23+) Display notification success : available in status bar, postedAt:" +
                        " %s , notificationId: %d , content : %s", dateFormat.format(new Date(statusBarNotification.getPostTime())),
                        statusBarNotification.getNotification().extras.getInt("NotificationId"),
                        statusBarNotification.getNotification().extras.getString("ContentText"));
            }

        }

    }

    public void openOfferPopup(Context context, Offer offer, String method) {
        Intent intentPopUp = new Intent(context, PopupNotificationActivity.class);
        // NEW_TASK lets a non-activity context, such as a service or the application, start the
        // popup.
        intentPopUp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentPopUp.putExtra("BUNDLE_OFFER", offer);
        intentPopUp.putExtra("EXTRA_ONDEMAND", method);
        context.startActivity(intentPopUp);
    }

    public void openInboxPopup(Context context, Inbox inbox) {
        Intent intentPopUp = new Intent(context, PopupNotificationActivity.class);
        intentPopUp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The inbox popup carries no on-demand method extra, unlike the offer and game popups.
        intentPopUp.putExtra("extra.inbox", inbox);
        context.startActivity(intentPopUp);
    }

    public void openGamePopup(Context context, Game game, String method) {
        Intent intentPopUp = new Intent(context, PopupNotificationActivity.class);
        intentPopUp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentPopUp.putExtra("BUNDLE_GAME", game);
        intentPopUp.putExtra("EXTRA_ONDEMAND", method);
        context.startActivity(intentPopUp);
    }
}
