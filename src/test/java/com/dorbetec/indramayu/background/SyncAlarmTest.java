/*
 * Tests SyncAlarmScheduler's alarm timing and the receivers that act on its alarms. assertRetry
 * checks that the alarm for an action is RTC_WAKEUP, due at now plus the expected delay, and
 * carries the expected iteration. The claim-expiry test sets the device clock to a chosen hour by
 * installing a default TimeZone whose offset makes local time land there. It then rewrites a
 * voucher's claim deadline with setMaxClaim and reschedules, so at() gives the expected trigger
 * times in the same zone. The original default zone is restored in finally.
 */
package com.dorbetec.indramayu.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Intent;

import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import unnamed.RedeemManager;
import unnamed.ResultCallback;
import unnamed.SyncAlarmScheduler;
import unnamed.VoucherDao;
import unnamed.VoucherSyncManager;

/** SyncAlarmScheduler's alarms: retry back-off, the claim-expiry reminder's quiet hours, the inline notify actions. */
public class SyncAlarmTest extends BackgroundTestBase {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * The alarm's PendingIntent keeps the Intent it was made from, and its extras hold the
     * iteration or the reminder kind.
     */
    private static Intent intentOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private void assertRetry(String action, String iterationKey, int iteration, long delay) {
        ScheduledAlarm alarm = alarmFor(action);
        // Now is read after the scheduling call, so the trigger can be slightly earlier than now
        // plus the delay. The 5 second tolerance absorbs that gap.
        long scheduledAt = System.currentTimeMillis();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // wall-clock time: the delay from now, not from boot
        assertTrue(action + " at " + alarm.triggerAtTime, Math.abs(alarm.triggerAtTime - (scheduledAt + delay)) < 5000);
        assertEquals(iteration, intentOf(alarm).getIntExtra(iterationKey, -1));
    }

    @Test
    public void retriesWaitFifteenMinutesThenAnHourAndFcmGivesUpAfterThree() {
        SyncAlarmScheduler scheduler = SyncAlarmScheduler.getInstance(app);
        // Iterations 1 and 4 expect the 15-minute delay and 5 and 8 the hour, so the pairs sit on
        // both sides of the switch at 5.
        for (int iteration : new int[]{1, 4, 5, 8}) {
            long delay = iteration >= 5 ? HOUR : 15 * MINUTE;
            scheduler.scheduleClaimedVoucherSync(iteration);
            assertRetry(ACTION + "schedule_claimed_voucher_sync", "extra.sync_iteration", iteration, delay);
            scheduler.scheduleVoucherRatingSync(iteration);
            assertRetry(ACTION + "schedule_voucher_rating_sync", "extra.sync_iteration", iteration, delay);
        }
        // FCM retries 1 to 3 each wait 15 minutes.
        for (int iteration = 1; iteration <= 3; iteration++) {
            scheduler.scheduleUpdateFcm(iteration);
            assertRetry(ACTION + "schedule_update_fcm", "extra.update_fcm_iteration", iteration, 15 * MINUTE);
        }
        // A fourth FCM retry leaves the alarm still carrying iteration 3, which shows no new alarm
        // replaced it.
        scheduler.scheduleUpdateFcm(4);
        assertRetry(ACTION + "schedule_update_fcm", "extra.update_fcm_iteration", 3, 15 * MINUTE);

        // the first run goes at once, as a broadcast
        scheduler.scheduleClaimedVoucherSync(0);
        scheduler.scheduleUpdateFcm(0);
        // Iteration 0 gives exactly one broadcast per action, so none of the earlier alarmed
        // iterations broadcast as well.
        assertEquals(1, broadcasts(ACTION + "schedule_claimed_voucher_sync").size());
        assertEquals(1, broadcasts(ACTION + "schedule_update_fcm").size());

        // without a network nothing is scheduled
        alarms().cancelAll();
        goOffline();
        scheduler.scheduleClaimedVoucherSync(2);
        scheduler.scheduleVoucherRatingSync(2);
        scheduler.scheduleUpdateFcm(2);
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }

    @Test
    public void claimExpiryRemindersFallingInTheNightMoveToEightPm() throws Exception {
        signIn("fb-token-quiet");
        await((ResultCallback<Void> cb) -> new RedeemManager(app).submitRedeem(realId("OF-1001"), "P-1", cb));
        Voucher voucher = await(new VoucherSyncManager(app)::syncVouchers).get(0);

        TimeZone zone = TimeZone.getDefault();
        try {
            // the device's clock reads 15:30
            long day = 24 * HOUR;
            // offset is how far ahead of UTC the zone must be for local time to read 15:30; the
            // time of day is taken from the epoch, which starts at UTC midnight. At 10:00 UTC it
            // is 5.5 h. At 20:00 UTC, floorMod gives 19.5 h, which is over 12 h and becomes -4.5
            // h, keeping it within a real zone's range.
            long offset = Math.floorMod(15 * HOUR + 30 * MINUTE - System.currentTimeMillis() % day, day);
            TimeZone.setDefault(new SimpleTimeZone((int) (offset > 12 * HOUR ? offset - day : offset), "Test"));

            // Computed after the zone is installed, so this is 20:00 today on the device's clock.
            long eightPm = at(0, 20);
            alarms().cancelAll();
            // claimable until 08:00 tomorrow: 6 h before is 02:00, in the night → 20:00 today; 24 h before has passed
            setMaxClaim(voucher, at(1, 8));
            SyncAlarmScheduler.getInstance(app).handleAllVoucherClaimNotify();
            List<ScheduledAlarm> reminders = alarmsFor(ACTION + "schedule_notify_voucher_claim_expiry");
            assertEquals(1, reminders.size());
            assertEquals(eightPm, reminders.get(0).triggerAtTime);
            assertEquals("6h", intentOf(reminders.get(0)).getStringExtra("extra.expiring_in"));

            // claimable until 23:00 tomorrow: 6 h before is 17:00 tomorrow (kept), 24 h before is 23:00 today → 20:00
            alarms().cancelAll();
            setMaxClaim(voucher, at(1, 23));
            SyncAlarmScheduler.getInstance(app).handleAllVoucherClaimNotify();
            reminders = alarmsFor(ACTION + "schedule_notify_voucher_claim_expiry");
            assertEquals(2, reminders.size());
            // The two reminders come in no fixed order, so they are told apart by
            // extra.expiring_in.
            ScheduledAlarm sixHours = "6h".equals(intentOf(reminders.get(0)).getStringExtra("extra.expiring_in")) ? reminders.get(0) : reminders.get(1);
            ScheduledAlarm dayBefore = sixHours == reminders.get(0) ? reminders.get(1) : reminders.get(0);
            assertEquals(at(1, 17), sixHours.triggerAtTime);
            assertEquals(eightPm, dayBefore.triggerAtTime);

            // at 20:00 the reminder goes off: the voucher's reminder is announced and marked shown
            fire(dayBefore);
            List<Intent> expiring = broadcasts(ACTION + "voucher_claim_expiring");
            assertEquals(1, expiring.size());
            assertEquals("24h", expiring.get(0).getStringExtra("extra.expiring_in"));
            Voucher announced = expiring.get(0).getParcelableExtra("extra_voucher");
            assertEquals(voucher.getRedeemCode(), announced.getRedeemCode());
            // The mask keeps one bit of the stored value, which must be set once the reminder has
            // fired; other bits are not checked.
            assertEquals(2, new VoucherDao(app).findVoucher(voucher.getOfferId(), voucher.getRedeemCode()).getQuantityUsed() & 2);

            // at 21:00, claimable until 05:00 tomorrow: 6 h before is 23:00, in the night; 20:00 has passed → now
            long nine = Math.floorMod(21 * HOUR - System.currentTimeMillis() % day, day);
            TimeZone.setDefault(new SimpleTimeZone((int) (nine > 12 * HOUR ? nine - day : nine), "Test"));
            alarms().cancelAll();
            setMaxClaim(voucher, at(1, 5));
            SyncAlarmScheduler.getInstance(app).handleAllVoucherClaimNotify();
            reminders = alarmsFor(ACTION + "schedule_notify_voucher_claim_expiry");
            assertEquals(1, reminders.size());
            // The reminder is checked against now within a minute rather than at a fixed time,
            // since it is due at once.
            assertTrue(Math.abs(reminders.get(0).triggerAtTime - System.currentTimeMillis()) < MINUTE);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void autoNotificationAlarmAnnouncesItsKind() throws Exception {
        // The type extra is the index into kinds: each alarm with type i must lead to exactly one
        // broadcast of the action built from kinds[i].
        String[] kinds = {"vidio_notification", "paysgift_notification", "samsung_care_news_notification", "estore_notification"};
        for (int type = 0; type < kinds.length; type++) {
            Intent alarm = new Intent(ACTION + "schedule_notify_auto_notification").setPackage(app.getPackageName())
                    .putExtra("KEY_AUTO_NOTIFICATION_TYPE", type);
            app.sendBroadcast(alarm);
            idle();
            assertEquals(kinds[type], 1, broadcasts(ACTION + kinds[type]).size());
        }
    }

    /** Today (days 0) or a later day, at the hour, by the device's clock. */
    private static long at(int days, int hour) {
        // Calendar.getInstance uses the default zone, so results follow the TimeZone the test
        // installed. Adding the days before setting the hour lets Calendar roll over month ends.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void setMaxClaim(Voucher voucher, long maxClaim) {
        ContentValues values = new ContentValues();
        values.put("max_claim_timestamp", maxClaim);
        // The scheduled and appeared flags are reset together with the deadline, so each
        // rescheduling in the test starts from the same voucher state.
        values.put("claim_notification_scheduled", 0);
        values.put("claim_notification_appeared", 0);
        app.getContentResolver().update(DataContentProvider.voucherUri, values, "offer_id = ? AND redeem_code = ?",
                new String[]{voucher.getOfferId(), voucher.getRedeemCode()});
    }
}
