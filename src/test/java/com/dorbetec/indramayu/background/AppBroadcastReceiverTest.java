/*
 * Sends system broadcasts (boot, connectivity, clock and date changes) into the app and checks
 * what the manifest receiver starts. The checks cover alarms read from the AlarmManager shadow,
 * package broadcasts, WorkManager work tagged with the worker's class name, started services and
 * posted notifications. `idle()` drains the main looper after each send, so the receiver has run
 * before anything is read. Work that finishes off the main thread, such as FCM registration or a
 * posted notification, is polled with `waitFor`.
 */
package com.dorbetec.indramayu.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.core.service.LocationUpdateService;
import com.dorbetec.indramayu.core.service.NotificationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import unnamed.RedeemManager;
import unnamed.ResultCallback;
import unnamed.VoucherSyncManager;

/** Boot, connectivity and clock broadcasts reach AppBroadcastReceiver (manifest) and start their work. */
public class AppBroadcastReceiverTest extends BackgroundTestBase {

    /**
     * WorkManager work is looked up by this tag, the worker's fully qualified class name.
     */
    private static final String TIME_CHANGE_WORKER = com.dorbetec.indramayu.core.worker.NotificationWorker.class.getName();

    @Test
    public void bootSchedulesLocationChecksSyncsRemindersAndPreloads() throws Exception {
        signIn("fb-token-boot");
        // A redeemed and synced voucher is needed so that boot has claim-expiry reminders to
        // schedule.
        await((ResultCallback<Void> cb) -> new RedeemManager(app).submitRedeem(realId("OF-1001"), "P-1", cb));
        Voucher voucher = await(new VoucherSyncManager(app)::syncVouchers).get(0);
        // Clearing the recorded broadcasts means the counts below see only what the boot broadcast
        // caused, not the sign-in or the redeem.
        shadowOf((Application) app).clearBroadcastIntents();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        // The location alarm is taken to be the first alarm whose PendingIntent starts a service
        // rather than sending a broadcast.
        ScheduledAlarm location = shadowOf(alarms()).getScheduledAlarms().stream()
                .filter(a -> a.operation != null && shadowOf(a.operation).isServiceIntent()).findFirst().orElse(null);
        assertNotNull("location check alarm", location);
        assertEquals(new ComponentName(app, LocationUpdateService.class), shadowOf(location.operation).getSavedIntent().getComponent());
        // The check repeats every 15 minutes: 15 × 60 000 ms = 900 000 ms.
        assertEquals(15 * 60_000L, location.interval);

        // These three syncs are sent as broadcasts once each; the rest of boot's work is set as
        // alarms.
        assertEquals(1, broadcasts(ACTION + "schedule_notify_available_updated_offer").size());
        assertEquals(1, broadcasts(ACTION + "schedule_claimed_voucher_sync").size());
        assertEquals(1, broadcasts(ACTION + "schedule_voucher_rating_sync").size());
        // OF-5001 starts in two days: its images and outlets are fetched before
        assertEquals(1, alarmsFor(ACTION + "schedule_preload_notification_image").size());
        assertEquals(1, alarmsFor(ACTION + "schedule_preload_outlet").size());
        // the redeemed voucher's claim-expiry reminders, 24 h and 6 h before its claim time ends
        List<ScheduledAlarm> reminders = alarmsFor(ACTION + "schedule_notify_voucher_claim_expiry");
        // One voucher gives two reminder alarms, and the first carries the voucher's offer id as
        // an extra.
        assertEquals(2, reminders.size());
        assertEquals(voucher.getOfferId(), shadowOf(reminders.get(0).operation).getSavedIntent().getStringExtra("extra_voucher_offer_id"));
        // remote config fetched (defaults: automatic notifications on) → the daily date checker
        assertEquals(1, alarmsFor(ACTION + "schedule_auto_notification_date_checker").size());

        // the first FCM registration and the first-notification template reach the server
        waitFor(() -> prefs().isFirstFcmSent());
        // The first-notification broadcast arrives only after work off the main thread, so it is
        // polled before its extra is read.
        waitFor(() -> !broadcasts(ACTION + "first_notification").isEmpty());
        assertNotNull(broadcasts(ACTION + "first_notification").get(0).getParcelableExtra("KEY_FIRST_NOTIFICATION"));
    }

    @Test
    public void regainedConnectionStartsTheSyncs() throws Exception {
        signIn("fb-token-connectivity");
        shadowOf((Application) app).clearBroadcastIntents();

        // Only the connectivity broadcast is sent; three sync broadcasts and two alarms are
        // expected from it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        assertEquals(1, broadcasts(ACTION + "schedule_claimed_voucher_sync").size());
        assertEquals(1, broadcasts(ACTION + "schedule_voucher_rating_sync").size());
        assertEquals(1, broadcasts(ACTION + "schedule_update_fcm").size());
        assertEquals(1, alarmsFor(ACTION + "schedule_auto_sync_next_offer").size());
        assertEquals(1, alarmsFor(ACTION + "schedule_auto_notification_date_checker").size());
    }

    @Test
    public void clockSetByHandPostsTheTimeChangeNoticeThroughTheWorkerFromAndroid12() throws Exception {
        // Automatic time is switched off (0), the condition under which the receiver reacts to a
        // clock change, unlike the last test.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        idle();

        // `get()` blocks on the WorkManager future; the list's `toString` is the failure message,
        // so a wrong count shows what was queued.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(TIME_CHANGE_WORKER).get();
        assertEquals(work.toString(), 1, work.size());
        // The worker posts the notice with id 45264 asynchronously, so it is polled for before
        // being checked.
        waitFor(() -> shadowOf(notifications()).getNotification(45264) != null);
        assertOpensDateSettings(shadowOf(notifications()).getNotification(45264));
    }

    @Test
    public void clockSetByHandPostsTheTimeChangeNoticeThroughTheServiceBeforeAndroid12() throws Exception {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        // SDK_INT is forced to R through reflection and restored in `finally`, so later tests see
        // the real level; the started service is read before the level is restored.
        int sdk = Build.VERSION.SDK_INT;
        Intent started;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            idle();
            started = shadowOf((Application) app).getNextStartedService();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNotNull(started);
        assertEquals(new ComponentName(app, NotificationIntentService.class), started.getComponent());
        // On this path the notice goes through the service, and no worker is queued.
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag(TIME_CHANGE_WORKER).get().isEmpty());

        // The service is built with the intent it was started with; `onHandleIntent` is then
        // called directly so the notice is posted before the check.
        NotificationIntentService service = Robolectric.buildService(NotificationIntentService.class, started).create().get();
        // a foreground service: its own notice first
        assertEquals(1010, shadowOf(service).getLastForegroundNotificationId());
        service.onHandleIntent(started);
        assertOpensDateSettings(shadowOf(notifications()).getNotification(45264));
    }

    @Test
    public void clockChangesWithAutomaticTimeOnAreIgnored() throws Exception {
        // AUTO_TIME is not written here, so the setting keeps its default, and neither a service
        // nor a worker may start.
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle();
        assertNull(shadowOf((Application) app).getNextStartedService());
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag(TIME_CHANGE_WORKER).get().isEmpty());
    }

    /**
     * Checks the notice's text against the string resource and that its content intent opens the
     * date settings as an activity.
     */
    private void assertOpensDateSettings(Notification notice) {
        assertNotNull("time change notice", notice);
        assertEquals(app.getString(unnamed.R.string.notification_content_autotime_not_enable),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Settings.ACTION_DATE_SETTINGS, opens.getAction());
        assertTrue(shadowOf(notice.contentIntent).isActivity());
    }
}
