/*
 * Drives each background sync job end to end: a test schedules or broadcasts a job through
 * SyncAlarmScheduler or a manager, fires the pending alarm or runs the queued job by hand, then
 * checks local stores, preferences, the backend's recorded data and the alarms left behind. Each
 * action string is ACTION followed by the job's name, and the helpers look up alarms and
 * broadcasts by that string. Several checks compute times from System.currentTimeMillis around the
 * scheduling call, so the bounds bracket the moment of scheduling rather than a fixed instant.
 */
package com.dorbetec.indramayu.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorbetec.indramayu.core.data.CustomLogReport;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import unnamed.OfferDao;
import unnamed.RedeemManager;
import unnamed.ResultCallback;
import unnamed.SyncAlarmScheduler;
import unnamed.VoucherDao;
import unnamed.VoucherSyncManager;

/** Each job of ScheduledSyncJobIntentService, reached through its alarm or broadcast, against the backend. */
public class SyncJobTest extends BackgroundTestBase {

    /**
     * Milliseconds in a minute and in a day, so windows below read as 15 * MINUTE or 3 * DAY.
     */
    private static final long MINUTE = 60_000L;
    private static final long DAY = 86_400_000L;

    /**
     * Signs in a new user (nanoTime makes each token differ between calls), redeems offer OF-1001
     * with P-1, then syncs vouchers and returns the first one; the claim and rating tests start
     * from this voucher.
     */
    private Voucher redeemedVoucher() {
        signIn("fb-token-job-" + System.nanoTime());
        await((ResultCallback<Void> cb) -> new RedeemManager(app).submitRedeem(realId("OF-1001"), "P-1", cb));
        return await(new VoucherSyncManager(app)::syncVouchers).get(0);
    }

    @Test
    public void claimedVoucherAlarmSendsTheOfflineClaim() throws Exception {
        Voucher voucher = redeemedVoucher();
        VoucherDao vouchers = new VoucherDao(app);
        // Marking the voucher claimed offline with code 4321 gives the claimed-voucher job
        // something to send.
        vouchers.markClaimed(voucher.getOfferId(), voucher.getRedeemCode(), "4321", System.currentTimeMillis());

        // Taken before scheduling so the trigger can be bracketed: it must be 15 minutes after
        // some moment between this value and the assertion.
        long before = System.currentTimeMillis();
        SyncAlarmScheduler.getInstance(app).scheduleClaimedVoucherSync(1);
        ScheduledAlarm alarm = alarmFor(ACTION + "schedule_claimed_voucher_sync");
        assertTrue(alarm.triggerAtTime >= before + 15 * MINUTE && alarm.triggerAtTime <= System.currentTimeMillis() + 15 * MINUTE);

        // After the job runs, synchronized status 1 locally and claim status 1 on a fresh server
        // sync show the claim reached the backend.
        fireAndRun(ACTION + "schedule_claimed_voucher_sync");
        assertEquals(1, vouchers.findVoucher(voucher.getOfferId(), voucher.getRedeemCode()).getSynchronizedStatus());
        assertEquals(1, await(new VoucherSyncManager(app)::syncVouchers).get(0).getClaimStatus());
        // all sent: no further batch
        assertTrue(alarmsFor(ACTION + "schedule_claimed_voucher_sync").isEmpty());
    }

    @Test
    public void queuedRatingIsBroadcastQueuedAsJobAndReachesTheServer() throws Exception {
        Voucher voucher = redeemedVoucher();
        // Snapshot of the server's rating count, so the test checks for exactly one new entry
        // rather than an absolute total.
        List<Object> npsRates = server("npsRates");
        int before = npsRates.size();

        // Queuing a rating of 9 must send exactly one schedule_voucher_rating_sync broadcast,
        // which is then run as a job directly.
        await((ResultCallback<Voucher> cb) -> new VoucherSyncManager(app).queueRate(voucher.getOfferId(), voucher.getRedeemCode(), 9, cb));
        List<Intent> sent = broadcasts(ACTION + "schedule_voucher_rating_sync");
        assertEquals(1, sent.size());
        assertJobQueued();
        runJob(sent.get(0));

        assertEquals(before + 1, npsRates.size());
        // No rating alarm is left, so a successful send schedules no retry.
        assertTrue(alarmsFor(ACTION + "schedule_voucher_rating_sync").isEmpty());
    }

    @Test
    public void updatedOfferAlarmStoresTheComingOffersAndSchedulesTheFollowUps() throws Exception {
        signIn("fb-token-nextdays");
        // Deleting OF-5001 and zeroing the updated timestamp force the sync to fetch and store the
        // coming offer again; otherwise the lookup below could pass on rows stored earlier.
        app.getContentResolver().delete(DataContentProvider.offerUri, "id = ?", new String[]{realId("OF-5001")});
        prefs().saveOfferUpdatedTimestamp(0L);

        SyncAlarmScheduler.getInstance(app).scheduleUpdatedOfferSync(false);
        fireAndRun(ACTION + "schedule_updated_offer_sync");

        assertNotNull("the offer starting in two days is stored", new OfferDao(app).findById(realId("OF-5001")));
        long updated = prefs().getOfferUpdatedTimestamp();
        // The stored timestamp is the current time passed through roundToNotificationHour, and the
        // follow-up alarms below are derived from it.
        assertEquals(SyncAlarmScheduler.getInstance(app).roundToNotificationHour(System.currentTimeMillis()), updated);
        // next automatic sync three days on; the coming offer's images and outlets are preloaded before it starts
        assertEquals(updated + 3 * DAY, alarmFor(ACTION + "schedule_auto_sync_next_offer").triggerAtTime);
        assertEquals(1, alarmsFor(ACTION + "schedule_preload_notification_image").size());
        assertEquals(1, alarmsFor(ACTION + "schedule_preload_outlet").size());
    }

    @Test
    public void autoNextOfferSyncFetchesOnlyWhenTheOffersAreOverThreeDaysOld() throws Exception {
        signIn("fb-token-autosync");
        // One day old is under the three-day limit, so the first run must leave the timestamp
        // untouched and only reschedule at fresh + 3 days.
        long fresh = System.currentTimeMillis() - DAY;
        prefs().saveOfferUpdatedTimestamp(fresh);
        SyncAlarmScheduler.getInstance(app).scheduleAutoSyncNextOffer(0L);
        fireAndRun(ACTION + "schedule_auto_sync_next_offer");
        assertEquals("still fresh: nothing fetched", fresh, prefs().getOfferUpdatedTimestamp());
        assertEquals("checked again when it turns stale", fresh + 3 * DAY, alarmFor(ACTION + "schedule_auto_sync_next_offer").triggerAtTime);

        // Four days old is past the limit, so the second run fetches and rewrites the timestamp to
        // the rounded current hour.
        prefs().saveOfferUpdatedTimestamp(System.currentTimeMillis() - 4 * DAY);
        SyncAlarmScheduler.getInstance(app).scheduleAutoSyncNextOffer(0L);
        fireAndRun(ACTION + "schedule_auto_sync_next_offer");
        assertEquals(SyncAlarmScheduler.getInstance(app).roundToNotificationHour(System.currentTimeMillis()),
                prefs().getOfferUpdatedTimestamp());
    }

    @Test
    public void updateFcmAlarmSendsThePendingTokenAndRetriesUpToThreeTimes() throws Exception {
        // Play services and a provisioned session give the FCM job a server-side session to
        // update; session is that record, read back through field.
        installPlayServices();
        provision();
        Map<String, Object> sessions = server("sessions");
        Object session = sessions.get(prefs().getSession().getSessionId());

        // Iteration 1 with a pending token: the job sends it, then moves it from pending to the
        // registered id.
        prefs().savePendingFcmRegistrationId("pending-token-1");
        SyncAlarmScheduler.getInstance(app).scheduleUpdateFcm(1);
        fireAndRun(ACTION + "schedule_update_fcm");
        assertEquals("pending-token-1", field(session, "fcmToken"));
        assertNull(prefs().getPendingFcmRegistrationId());
        assertEquals("pending-token-1", prefs().getFcmRegistrationId());

        // a new app version fetches a fresh token; the server is down: kept pending, retried 15 min later
        prefs().saveFcmRegisteredAppVersion(0);
        backend.setMaintenance(true);
        try {
            long before = System.currentTimeMillis();
            // Starting at iteration 2 means one failure schedules iteration 3, the last; the fired
            // intent carries the iteration it ran as.
            SyncAlarmScheduler.getInstance(app).scheduleUpdateFcm(2);
            Intent second = fireAndRun(ACTION + "schedule_update_fcm");
            assertEquals(2, second.getIntExtra("extra.update_fcm_iteration", -1));
            assertNotNull(prefs().getPendingFcmRegistrationId());
            ScheduledAlarm retry = alarmFor(ACTION + "schedule_update_fcm");
            assertEquals(3, shadowIntent(retry).getIntExtra("extra.update_fcm_iteration", -1));
            // The retry time is bounded only from below, since before is taken ahead of the failed
            // run.
            assertTrue(retry.triggerAtTime >= before + 15 * MINUTE);

            // the third retry fails too: no fourth
            fireAndRun(ACTION + "schedule_update_fcm");
            assertTrue(alarmsFor(ACTION + "schedule_update_fcm").isEmpty());
        } finally {
            // Maintenance is switched off in finally so a failed assertion cannot leave the
            // backend refusing the requests that follow.
            backend.setMaintenance(false);
        }
        // The token still pending after the three failures is sent by a fresh iteration-1 run once
        // the server answers again.
        String fresh = prefs().getPendingFcmRegistrationId();
        SyncAlarmScheduler.getInstance(app).scheduleUpdateFcm(1);
        fireAndRun(ACTION + "schedule_update_fcm");
        assertEquals(fresh, field(session, "fcmToken"));
    }

    @Test
    public void sendLogBroadcastUploadsTheLogReport() throws Exception {
        signIn("fb-token-sendlog");
        // reportCount is read first so the wait below looks for exactly one more report.
        int before = backend.reportCount();
        CustomLogReport report = new CustomLogReport();
        report.setOptions(new java.util.ArrayList<>());
        report.setIncludeDb(true);
        SyncAlarmScheduler.getInstance(app).scheduleSendLog(report);
        // Idling lets the broadcast from scheduleSendLog be recorded before the broadcasts are
        // collected.
        idle();
        List<Intent> sent = broadcasts(ACTION + "schedule_send_log");
        assertEquals(1, sent.size());
        assertJobQueued();
        runJob(sent.get(0));
        // the upload goes on after the job, unobserved
        waitFor(() -> backend.reportCount() == before + 1);
    }

    @Test
    public void dateCheckerSchedulesTodaysAutoNotificationAndItselfForThreeOClock() throws Exception {
        provision();
        // a regained connection fetches the remote config (automatic notifications on) and sets the checker's alarm
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // hasCheckedDateBefore starts false and turns true once the checker job has run.
        assertFalse(prefs().hasCheckedDateBefore());
        fireAndRun(ACTION + "schedule_auto_notification_date_checker");
        assertTrue(prefs().hasCheckedDateBefore());

        // Expected next checker time: today at 03:00:00, or tomorrow if that has passed; for
        // example, run at 10:00 it is 03:00 the next day.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 3);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        if (next.before(Calendar.getInstance())) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        long at = alarmFor(ACTION + "schedule_auto_notification_date_checker").triggerAtTime;
        // One second of slack covers the milliseconds Calendar keeps, since only hour, minute and
        // second were set.
        assertTrue(Math.abs(at - next.getTimeInMillis()) < 1000);

        // today's kind, if any, at 11:00 (a device without a readable IMEI keeps 11:00)
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.DAY_OF_MONTH);
        int weekday = today.get(Calendar.DAY_OF_WEEK);
        // The kind follows day of month and weekday: 0 for a Saturday in days 1 to 7, 1 for a
        // Saturday in days 8 to 14, 2 for a Thursday in days 15 to 21, 3 on the 25th, otherwise -1
        // for none; for example, Saturday the 10th gives 1.
        int expected = day <= 7 && weekday == Calendar.SATURDAY ? 0
                : day >= 8 && day <= 14 && weekday == Calendar.SATURDAY ? 1
                : day >= 15 && day <= 21 && weekday == Calendar.THURSDAY ? 2
                : day == 25 ? 3 : -1;
        Calendar eleven = Calendar.getInstance();
        eleven.set(Calendar.HOUR_OF_DAY, 11);
        eleven.set(Calendar.MINUTE, 0);
        eleven.set(Calendar.SECOND, 0);
        List<ScheduledAlarm> auto = alarmsFor(ACTION + "schedule_notify_auto_notification");
        // No alarm is expected when today has no kind or 11:00 is already past; otherwise exactly
        // one, carrying the kind in KEY_AUTO_NOTIFICATION_TYPE.
        if (expected < 0 || eleven.before(Calendar.getInstance())) {
            assertTrue(auto.isEmpty());
        } else {
            assertEquals(1, auto.size());
            assertEquals(expected, shadowIntent(auto.get(0)).getIntExtra("KEY_AUTO_NOTIFICATION_TYPE", -1));
        }
    }

    /** The coming offer OF-5001 (starts in two days) stored by the updated-offer sync, its preloads scheduled. */
    private void comingOfferStored(boolean withFiles) throws Exception {
        // With files, the server-side OF-5001 gets an outlet zip URL and copies OF-1001's banners
        // and outlets, so the preload jobs have something to fetch.
        if (withFiles) {
            // the operator gives it the coffee shop's outlets and a banner
            Map<String, Object> offers = server("offers");
            Object coming = offers.get(realId("OF-5001"));
            Object coffee = offers.get(realId("OF-1001"));
            com.google.gson.JsonObject item = field(coming, "item");
            com.google.gson.JsonObject coffeeItem = field(coffee, "item");
            item.addProperty("outletFileUrl", backend.baseUrl() + "/static/outlet/weekend.zip");
            item.add("banners", coffeeItem.get("banners"));
            ((com.google.gson.JsonArray) field(coming, "outlets")).addAll(field(coffee, "outlets"));
        }
        // Then the same reset and updated-offer sync as in the test above store the coming offer
        // and schedule its preloads.
        app.getContentResolver().delete(DataContentProvider.offerUri, "id = ?", new String[]{realId("OF-5001")});
        prefs().saveOfferUpdatedTimestamp(0L);
        SyncAlarmScheduler.getInstance(app).scheduleUpdatedOfferSync(false);
        fireAndRun(ACTION + "schedule_updated_offer_sync");
    }

    @Test
    public void outletPreloadImportsTheComingOffersOutletFile() throws Exception {
        signIn("fb-token-preload-outlet");
        comingOfferStored(true);
        // The outlet file URL is also the group id the imported outlets are read back under at the
        // end.
        String url = new OfferDao(app).findById(realId("OF-5001")).getOutletFileUrl();
        assertFalse(new VoucherSyncManager(app).isOutletSaved(url));

        fireAndRun(ACTION + "schedule_preload_outlet");
        // The import finishes after the job returns, so the test polls isOutletSaved instead of
        // checking once.
        waitFor(() -> new VoucherSyncManager(app).isOutletSaved(url));
        // Three outlets are expected under the URL, the ones copied from OF-1001.
        assertEquals(3, new unnamed.OutletDao(app).getByGroupId(url).size());
    }

    @Test
    public void imagePreloadEndsForComingOffersWithoutBannerAndRetriesOffline() throws Exception {
        signIn("fb-token-preload-image");
        comingOfferStored(false);
        // Alarms the sync scheduled are cleared so only those set by the manual preload runs are
        // seen.
        alarms().cancelAll();
        Intent preload = new Intent(ACTION + "schedule_preload_notification_image").setPackage(app.getPackageName());
        // OF-5001 has no banner: nothing to fetch, no retry (the job used to wait for Picasso for ever)
        runJob(preload);
        assertTrue(alarmsFor(ACTION + "schedule_preload_notification_image").isEmpty());

        // offline: tried again later, with the next iteration
        goOffline();
        // Running offline as iteration 1 must leave a retry alarm carrying iteration 2.
        runJob(preload.putExtra("BUNDLE_PRELOAD_ITERATION", 1));
        assertEquals(2, shadowIntent(alarmFor(ACTION + "schedule_preload_notification_image")).getIntExtra("BUNDLE_PRELOAD_ITERATION", -1));
    }

    /**
     * Reads the Intent saved inside an alarm's PendingIntent through Robolectric, for its extras.
     */
    private static Intent shadowIntent(ScheduledAlarm alarm) {
        return org.robolectric.Shadows.shadowOf(alarm.operation).getSavedIntent();
    }
}
