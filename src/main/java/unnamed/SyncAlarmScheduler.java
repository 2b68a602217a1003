/*
 * Schedules the app's background sync and notification work as broadcasts to one receiver, either
 * sent at once or set as AlarmManager wake-up alarms at wall-clock times. A single process-wide
 * instance holds the application context, the alarm service and three data-access objects. Those
 * objects supply the offer, game and voucher timestamps that the alarms are based on. Many methods
 * follow one pattern: build an action-specific Intent, cancel any earlier PendingIntent with the
 * same request code, create a fresh one, then choose an exact or inexact alarm by platform version
 * and permission. Retry methods carry an iteration count in an Intent extra and use it to pick a
 * delay or to stop at a cap.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;

import com.dorbetec.indramayu.core.data.CustomLogReport;
import com.dorbetec.indramayu.core.data.FirstNotification;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.core.receiver.ScheduledSyncBroadcastReceiver;
import com.dorbetec.indramayu.core.service.ScheduledSyncJobIntentService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SyncAlarmScheduler {

    private Context context;
    private AlarmManager alarmManager;
    private OfferDao offerRepository;
    private GameDao gameRepository;
    private VoucherDao voucherRepository;
    /**
     * Used only to render timestamps in log lines. The fixed pattern and Locale.US keep log output
     * independent of the device locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS Z", Locale.US);

    /**
     * Private, so instances come only from getInstance. Only the application context is stored, so
     * the long-lived singleton never keeps an Activity or Service reference.
     */
    private SyncAlarmScheduler(Context context) {
        this.context = context.getApplicationContext();
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        offerRepository = new OfferDao(this.context);
        gameRepository = new GameDao(this.context);
        voucherRepository = new VoucherDao(this.context);
    }

    /**
     * Created lazily on first use and never replaced afterwards.
     */
    private static SyncAlarmScheduler instance;
    /**
     * Makes the null check and the construction atomic, so concurrent first callers all receive
     * the same object.
     */
    private static final Object instanceLock = new Object();

    /**
     * The context from the first call is the one kept; later calls ignore their argument and
     * return the existing instance.
     */
    public static SyncAlarmScheduler getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new SyncAlarmScheduler(context);
            }
        }

        return instance;
    }

    /**
     * Held around the lookup, cancel and re-register steps so that two threads cannot interleave
     * them for the same request code. Because it is public and static, any code in the process can
     * take it to join this serialization.
     */
    public static final Object alarmLock = new Object();

    /**
     * Sets the offer-sync alarm under request code 10000. With false the alarm targets now; with
     * true the start comes from computeSyncStartTime's evening window. No explicit cancel is
     * needed here: FLAG_UPDATE_CURRENT reuses a matching PendingIntent, and AlarmManager replaces
     * an alarm already set for that same PendingIntent.
     */
    public void scheduleUpdatedOfferSync(boolean atArbitraryTime) {
        synchronized (alarmLock) {
            Intent intent = new Intent("com.dorbetec.indramayu.core.action.schedule_updated_offer_sync");
            intent.setPackage(context.getPackageName());
            intent.setClass(context, ScheduledSyncBroadcastReceiver.class);

            long mSyncStartTs = TimeUtils.currentTimeMillis();
            if (atArbitraryTime) {
                mSyncStartTs = computeSyncStartTime(atArbitraryTime);
            }
            Logger2.log("sync::Offer notification sync with sync start time: " + sdf.format(new Date(mSyncStartTs)));
            int msyncUpdatedOfferRequestCode = 10000;
            PendingIntent syncUpdatedOfferPendingIntent = PendingIntent.getBroadcast(
                    context, msyncUpdatedOfferRequestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            setInexactAlarm(mSyncStartTs, syncUpdatedOfferPendingIntent);
        }
    }


    /**
     * Same as scheduleUpdatedOfferSync, but at a caller-chosen time and under request code 10023.
     */
    public void scheduleAutoSyncNextOffer(long targetTs) {
        synchronized (alarmLock) {
            Intent intent = new Intent("com.dorbetec.indramayu.core.action.schedule_auto_sync_next_offer");
            intent.setPackage(context.getPackageName());
            intent.setClass(context, ScheduledSyncBroadcastReceiver.class);

            // A target already in the past is clamped to now, so the alarm fires promptly instead
            // of being set for an earlier instant.
            final long syncTargetMs = Math.max(TimeUtils.currentTimeMillis(),
                    targetTs);
            Logger2.log("sync:: Auto next day sync with sync start time: "
                    + sdf.format(new Date(syncTargetMs)));
            int msyncUpdatedOfferRequestCode = 10023;
            PendingIntent syncUpdatedOfferPendingIntent = PendingIntent.getBroadcast(
                    context, msyncUpdatedOfferRequestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            setInexactAlarm(syncTargetMs, syncUpdatedOfferPendingIntent);
        }
    }

    /**
     * Sets a notification alarm for the start timestamp of the offer that findCurrentOffer returns
     * for the current time. With no offer it only logs and leaves any existing alarm alone.
     */
    public void scheduleNotifyAvailableOffer() {
        Logger2.log("sync::Trying to schedule notification alarm...");
        Offer currentOffer = offerRepository.findCurrentOffer(
                TimeUtils.currentTimeMillis());

        if (currentOffer != null) {
            long targetTs = currentOffer.getStartTimestamp();

            Logger2.log("sync::Next schedule notification for offer id = "
                    + currentOffer.getOfferId() + ", at = " +
                    sdf.format(new Date(targetTs)));

            synchronized (alarmLock) {
                Intent intent = new Intent("com.dorbetec.indramayu.core.action.schedule_notify_available_updated_offer");
                intent.setClass(context, ScheduledSyncBroadcastReceiver.class);

                int msyncUpdatedOfferRequestCode = 10001;
                // FLAG_NO_CREATE only looks up an existing PendingIntent and returns null when
                // none matches, so this step never creates one. Cancelling both the alarm and the
                // PendingIntent removes the old target before a new one is registered.
                PendingIntent syncUpdatedOfferPendingIntent = PendingIntent.getBroadcast(
                        context, msyncUpdatedOfferRequestCode, intent,
                        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

                if (syncUpdatedOfferPendingIntent != null) {
                    alarmManager.cancel(syncUpdatedOfferPendingIntent);
                    syncUpdatedOfferPendingIntent.cancel();
                }

                syncUpdatedOfferPendingIntent = PendingIntent.getBroadcast(
                        context, msyncUpdatedOfferRequestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // From API 33 exact alarms depend on a permission, so the inexact path is taken
                // when canScheduleExactAlarms is false. setExactAlarm repeats the check, which
                // also covers API 31 and 32.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (alarmManager.canScheduleExactAlarms()) {
                        setExactAlarm(targetTs, syncUpdatedOfferPendingIntent);
                    } else {
                        setInexactAlarm(targetTs, syncUpdatedOfferPendingIntent);
                    }
                } else {
                    setExactAlarm(targetTs, syncUpdatedOfferPendingIntent);
                }
            }
        } else {
            Logger2.log("sync::Schedule notification alarm aborted, no data");
        }
    }

    /**
     * Uses the same cancel-and-replace flow as scheduleNotifyAvailableOffer, keyed on the next
     * game after now. It shares request code 10001 with that method, but its different action
     * makes the Intents compare unequal, so the two PendingIntents and alarms stay separate.
     */
    public void scheduleNotifyAvailableGames() {
        Logger2.log("sync::Trying to schedule notification alarm for games...");
        long now = TimeUtils.currentTimeMillis();
        Game data = gameRepository.getNextGame(now);

        if (data != null) {
            long targetTs = data.getStartTimestamp();

            Logger2.log("sync::Next schedule notification for game with id = "
                    + data.getId() + ", at = " +
                    sdf.format(new Date(targetTs)));

            synchronized (alarmLock) {
                Intent intent = new Intent("com.dorbetec.indramayu.core.action.schedule_notify_available_games");
                intent.setPackage(context.getPackageName());
                intent.setClass(context, ScheduledSyncBroadcastReceiver.class);

                int msyncUpdatedOfferRequestCode = 10001;
                PendingIntent syncUpdatedOfferPendingIntent = PendingIntent.getBroadcast(
                        context, msyncUpdatedOfferRequestCode, intent,
                        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

                if (syncUpdatedOfferPendingIntent != null) {
                    alarmManager.cancel(syncUpdatedOfferPendingIntent);
                    syncUpdatedOfferPendingIntent.cancel();
                }

                syncUpdatedOfferPendingIntent = PendingIntent.getBroadcast(
                        context, msyncUpdatedOfferRequestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (alarmManager.canScheduleExactAlarms()) {
                        setExactAlarm(targetTs, syncUpdatedOfferPendingIntent);
                    } else {
                        setInexactAlarm(targetTs, syncUpdatedOfferPendingIntent);
                    }
                } else {
                    setExactAlarm(targetTs, syncUpdatedOfferPendingIntent);
                }
            }
        } else {
            Logger2.log("sync::Schedule notification alarm for games aborted, no data");
        }
    }

    /**
     * Sets an alarm, request code 10021, at a random point between now and the current offer's
     * start. iteration counts retries and travels in the BUNDLE_PRELOAD_ITERATION extra.
     */
    public void schedulePreloadImage(int iteration) {
        Logger2.log("sync::Trying to schedule image preload alarm...");

        // Values above 3 end the chain, so iterations 0 through 3 can still be scheduled.
        if (iteration > 3) {
            Logger2.log("sync::Schedule preload notification image aborted, reached maximum iteration count of %d.", 3);
            return;
        }

        Offer current = offerRepository.findCurrentOffer(
                TimeUtils.currentTimeMillis());
        // Returns before the cancel step, so an alarm set by an earlier call stays in place.
        if (current == null) {
            Logger2.log("sync::Schedule preload notification image aborted, there are no future offers.", iteration);
            return;
        }

        if (iteration > 0) {
            Logger2.log("sync::Schedule retry preload notification image started for %d iteration.", iteration);
        }

        Intent intent = new Intent("com.dorbetec.indramayu.core.action.schedule_preload_notification_image");
        intent.setPackage(context.getPackageName());
        intent.putExtra("BUNDLE_PRELOAD_ITERATION", iteration);
        intent.setClass(context, ScheduledSyncBroadcastReceiver.class);

        int preloadOfferNotifyImageCode = 10021;

        PendingIntent syncUpdatedOfferPendingIntent = PendingIntent.getBroadcast(
                context, preloadOfferNotifyImageCode, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

        // Extras take no part in PendingIntent matching, so this finds the previous alarm whatever
        // iteration it carried.
        if (syncUpdatedOfferPendingIntent != null) {
            alarmManager.cancel(syncUpdatedOfferPendingIntent);
            syncUpdatedOfferPendingIntent.cancel();
        }

        syncUpdatedOfferPendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), preloadOfferNotifyImageCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Example: if the offer starts 10 hours from now, the alarm lands between 1 and 8 hours
        // from now.
        long targetTime = randomTimeBefore(current.getStartTimestamp());

        Logger2.log("sync::Next schedule load image notification for next days offers at = " +
                sdf.format(new Date(targetTime)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (alarmManager.canScheduleExactAlarms()) {
                setExactAlarm(targetTime, syncUpdatedOfferPendingIntent);
            } else {
                setInexactAlarm(targetTime, syncUpdatedOfferPendingIntent);
            }
        } else {
            setExactAlarm(targetTime, syncUpdatedOfferPendingIntent);
        }
    }

    /**
     * Same flow as schedulePreloadImage, with request code 10024 and its own action. The two
     * preload chains therefore keep separate alarms and iteration counts.
     */
    public void schedulePreloadOutlet(int iteration) {
        Logger2.log("sync::Trying to schedule outlet preload alarm...");

        if (iteration > 3) {
            Logger2.log("sync::Schedule preload outlet aborted, reached maximum iteration count of %d.", 3);
            return;
        }

        final long currentTimeMillis = TimeUtils.currentTimeMillis();
        Offer current = offerRepository.findCurrentOffer(currentTimeMillis);
        if (current == null) {
            Logger2.log("sync::Schedule preload outlet aborted, there are no future offers.", iteration);
            return;
        }

        if (iteration > 0) {
            Logger2.log("sync::Schedule retry preload outlet started for %d iteration.", iteration);
        }

        Intent intent = new Intent("com.dorbetec.indramayu.core.action.schedule_preload_outlet");
        intent.setPackage(context.getPackageName());
        intent.putExtra("BUNDLE_PRELOAD_ITERATION", iteration);
        intent.setClass(context, ScheduledSyncBroadcastReceiver.class);

        int preloadOuletCode = 10024;

        PendingIntent syncUpdatedOfferPendingIntent = PendingIntent.getBroadcast(
                context, preloadOuletCode, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

        if (syncUpdatedOfferPendingIntent != null) {
            alarmManager.cancel(syncUpdatedOfferPendingIntent);
            syncUpdatedOfferPendingIntent.cancel();
        }

        syncUpdatedOfferPendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), preloadOuletCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        long targetTime = randomTimeBefore(current.getStartTimestamp());

        Logger2.log("sync::Next schedule load outlet for next days offers at = " +
                sdf.format(new Date(targetTime)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (alarmManager.canScheduleExactAlarms()) {
                setExactAlarm(targetTime, syncUpdatedOfferPendingIntent);
            } else {
                setInexactAlarm(targetTime, syncUpdatedOfferPendingIntent);
            }
        } else {
            setExactAlarm(targetTime, syncUpdatedOfferPendingIntent);
        }
    }

    /**
     * Returns now + f × (maxTime − now), where f comes from [0.1, 0.8) because Math.random is in
     * [0, 1). This keeps the result away from both ends of the span. Example: with now 12:00 and
     * maxTime 22:00 the span is 10 hours, so the result falls from 13:00 up to just before 20:00.
     */
    private long randomTimeBefore(long maxTime) {
        long minTime = Calendar.getInstance().getTimeInMillis();
        return minTime + (long) ((0.1f + Math.random() * 0.7f) * (maxTime - minTime));
    }

    /**
     * Starts the claimed-voucher sync right away by taking the iteration-0 path.
     */
    public void syncClaimedVoucher() {
        scheduleClaimedVoucherSync(0);
    }

    /**
     * Iteration 0 broadcasts immediately. Any higher value sets a retry alarm under request code
     * 10011 after cancelling the previous one. A negative iteration throws.
     */
    public void scheduleClaimedVoucherSync(int iteration) {
        if (iteration < 0) {
            throw new IllegalArgumentException("Iteration must be positive value");
        }

        // Nothing is scheduled while the sync service reports a run in progress or while the
        // device is offline. Neither case sets a later retry.
        if (ScheduledSyncJobIntentService.getClaimedVoucherRunning()) {
            Logger2.log("sync::Cannot sync claimed voucher, caused by sync still running");
            return;
        }

        if (!ConnectivityUtil.isConnected(context)) {
            Logger2.log("sync::Cannot sync claimed voucher, caused by network not connected");
            return;
        }

        Intent intent = new Intent("com.dorbetec.indramayu.core.action.schedule_claimed_voucher_sync");
        intent.setPackage(context.getPackageName());
        intent.setClass(context, ScheduledSyncBroadcastReceiver.class);
        // The iteration travels in an extra. Extras are ignored in matching, so the lookup below
        // finds the previous retry whatever count it had.
        intent.putExtra("extra.sync_iteration", iteration);

        if (iteration > 0) {
            synchronized (alarmLock) {
                int requestCode = 10011;
                PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent,
                        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                if (pi != null) {
                    alarmManager.cancel(pi);
                    pi.cancel();
                }

                long nowMillis = TimeUtils.currentTimeMillis();
                // Back-off: iterations 1 to 4 wait 15 minutes and iteration 5 onward waits an
                // hour. For example, iteration 5 called at 10:00 targets 11:00.
                long delay = 15 * DateUtils.MINUTE_IN_MILLIS;
                if (iteration >= 5) {
                    delay = DateUtils.HOUR_IN_MILLIS;
                }
                long targetTs = nowMillis + delay;

                Logger2.log("sync::Scheduling next alarm for claimed voucher status sync at = " +
                        targetTs + "ms, started from time: " +
                        nowMillis + "ms , in: " + delay + "ms");

                requestCode = 10011;
                PendingIntent syncPendingIntent = PendingIntent.getBroadcast(
                        context, requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                setInexactAlarm(targetTs, syncPendingIntent);
            }
        } else {
            Logger2.log("sync::Start sync claimed voucher immediately");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Starts the rating sync at once through the iteration-0 path.
     */
    public void syncVoucherRating() {
        scheduleVoucherRatingSync(0);
    }

    /**
     * Mirrors scheduleClaimedVoucherSync with its own running flag, action and request code 10013,
     * and uses the same 15-minute and one-hour back-off.
     */
    public void scheduleVoucherRatingSync(int iteration) {
        if (iteration < 0) {
            throw new IllegalArgumentException("Iteration must be positive value");
        }

        if (ScheduledSyncJobIntentService.getVoucherRatingRunning()) {
            Logger2.log("sync::Cannot sync rated merchant or nps, caused by sync still running");
            return;
        }

        if (!ConnectivityUtil.isConnected(context)) {
            Logger2.log("sync::Cannot sync rated merchant or nps, caused by network not connected");
            return;  // No need to reschedule if no networks.
        }


        Intent intent = new Intent("com.dorbetec.indramayu.core.action.schedule_voucher_rating_sync");
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra.sync_iteration", iteration);
        intent.setClass(context, ScheduledSyncBroadcastReceiver.class);

        if (iteration > 0) {
            synchronized (alarmLock) {
                int requestCode = 10013;
                PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent,
                        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                if (pi != null) {
                    alarmManager.cancel(pi);
                    pi.cancel();
                }

                long nowMillis = TimeUtils.currentTimeMillis();
                long delay = 15 * DateUtils.MINUTE_IN_MILLIS;
                if (iteration >= 5) {
                    delay = DateUtils.HOUR_IN_MILLIS;
                }
                long targetTs = nowMillis + delay;

                Logger2.log("sync::Scheduling next alarm for claimed voucher status sync at = " +
                        targetTs + "ms, started from time: " +
                        nowMillis + "ms , in: " + delay + "ms");

                requestCode = 10013;
                PendingIntent syncPendingIntent = PendingIntent.getBroadcast(
                        context, requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                setInexactAlarm(targetTs, syncPendingIntent);
            }
        } else {
            Logger2.log("sync::Start sync voucher rating immediately");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Iteration 0 broadcasts the fcm update now. Iterations 1 to 3 retry after a flat 15 minutes
     * under request code 10012, and any value above 3 ends the chain.
     */
    public void scheduleUpdateFcm(int iteration) {
        if (iteration < 0) {
            throw new IllegalArgumentException("Iteration must be positive value");
        }


        // The connectivity check runs before the cap, so an offline call returns without
        // scheduling whatever the iteration is.
        if (!ConnectivityUtil.isConnected(context)) {
            Logger2.log("sync::Cannot update fcm, caused by network not connected");
            return;  // No need to reschedule if no networks.
        }

        if (iteration > 3) {
            Logger2.log("sync::Update fcm cancelled, iteration is max: %s", iteration);
            return;
        }

        Intent intent = new Intent("com.dorbetec.indramayu.core.action.schedule_update_fcm");
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra.update_fcm_iteration", iteration);
        intent.setClass(context, ScheduledSyncBroadcastReceiver.class);

        if (iteration > 0) {
            synchronized (alarmLock) {
                int requestCode = 10012;
                PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent,
                        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                if (pi != null) {
                    alarmManager.cancel(pi);
                    pi.cancel();
                }

                long nowMillis = TimeUtils.currentTimeMillis();
                long delay = 15 * DateUtils.MINUTE_IN_MILLIS;
                long targetTs = nowMillis + delay;

                Logger2.log("sync::Scheduling next alarm for update fcm at = %sms, started from time: %sms , in: %sms, iteration: %s",
                        targetTs, nowMillis, delay, iteration);

                requestCode = 10012;
                PendingIntent syncPendingIntent = PendingIntent.getBroadcast(
                        context, requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                setInexactAlarm(targetTs, syncPendingIntent);
            }
        } else {
            context.sendBroadcast(intent);
        }
    }

    /**
     * Keeps the notification out of the quiet period between 10:00 PM and 7:00 AM
     * by moving it to 8:00 PM before that period.
     * Notifications are scheduled 6 hours and 24 hours before claim expiry.
     */


    private long adjustForQuietHours(long timeStamp, long advance) {
        // Example: with the 6-hour advance, an expiry at 05:00 proposes 23:00 the night before.
        long proposedTime = timeStamp - advance;

        Calendar now = Calendar.getInstance();
        int thresholdHour = 7;
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        long oneDayMillis = DateUtils.DAY_IN_MILLIS;

        long adder = 0;
        // Before 07:00 the relevant night is the one ending this morning; from 07:00 on it is
        // tonight, so the base moves to tomorrow's midnight.
        if (currentHour >= thresholdHour) {
            adder = oneDayMillis;
        }

        // Truncates to local midnight of today; the adder then picks which midnight the window is
        // built around.
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        long timeToday = adder + now.getTimeInMillis();

        // The window runs from midnight minus 2 hours (22:00) to midnight plus 7 hours (07:00),
        // exclusive at both ends. Example at 15:00: the window is today 22:00 to tomorrow 07:00,
        // and a proposed 23:00 moves to 20:00 today. Only this one night is tested, so times on
        // other nights pass through unchanged.
        long startQuietPeriod = -7200000L + +timeToday;
        long endQuietPeriod = 25200000L + +timeToday;
        if (proposedTime > startQuietPeriod && proposedTime < endQuietPeriod) {
            // Move it two hours before the quiet period starts, or to now if that has passed while
            // the quiet period has not begun. Inside the quiet period it stays in the past, and the
            // caller treats it as passed.
            long movedTime = startQuietPeriod + (-7200000L);
            long currentTime = TimeUtils.currentTimeMillis();
            proposedTime = (movedTime < currentTime && currentTime <= startQuietPeriod) ? currentTime : movedTime;
        }
        return proposedTime;
    }

    /**
     * Schedules claim-expiry reminders for the unscheduled claimable vouchers, with overdue
     * reminders skipped rather than sent. Both voucher entry points return early unless the device
     * uses automatic time, because the alarms are wall-clock RTC times.
     */
    public void scheduleAllVoucherClaimNotify() {
        if (!DeviceInfo2.isAutoTimeEnabled(context)) {
            Logger2.log("sync::Cannot schedule all notify voucher claim, time not auto");
            return;
        }

        Logger2.log("sync::Begin schedule notify voucher claim");
        synchronized (alarmLock) {
            List<Voucher> vouchers = voucherRepository.getUnscheduledClaimableVouchers();
            scheduleVoucherClaimExpiry(vouchers, false);
        }
    }

    /**
     * Reprocesses all claimable vouchers. An overdue reminder is sent at once if its bit is set in
     * the quantity limit and clear in quantity used.
     */
    public void handleAllVoucherClaimNotify() {
        if (!DeviceInfo2.isAutoTimeEnabled(context)) {
            Logger2.log("sync::Cannot schedule all notify voucher claim, time not auto");
            return;
        }

        Logger2.log("sync::Begin handle all notify voucher claim");
        synchronized (alarmLock) {
            List<Voucher> vouchers = voucherRepository.getClaimableVouchers();
            scheduleVoucherClaimExpiry(vouchers, true);
        }
    }

    /**
     * Index 0 is the 6-hour reminder and index 1 the 24-hour one, so before quiet-hour adjustment
     * the loop goes from the later trigger to the earlier. Once an index is overdue, the break
     * skips the remaining, earlier ones. Each index owns one bit, which is combined into the
     * voucher's quantity limit when its alarm is set.
     */
    private void scheduleVoucherClaimExpiry(List<Voucher> vouchers, boolean triggerOverdue) {
        for (Voucher voucher : vouchers) {
            Logger2.log("sync::Begin handle notify voucher claim for voucher with offerId: %s, redeemCode: %s",
                    voucher.getOfferId(), voucher.getRedeemCode());
            for (int i = 0; i < advanceMillis.length; ++i) {
                long now = TimeUtils.currentTimeMillis();

                final long triggerAtTime = adjustForQuietHours(voucher.getMaxClaimTimestamp(),
                        advanceMillis[i]);
                // Mixes the reminder slot (100 or 101) with a hash of offer ID and redeem code, so
                // alarms for different vouchers and slots usually get different codes.
                int requestCode = buildRequestCode(voucher.getOfferId(),
                        voucher.getRedeemCode(), requestCodes[i]);

                Intent intent = new Intent("com.dorbetec.indramayu.core.action.schedule_notify_voucher_claim_expiry");
                intent.putExtra("extra_voucher_offer_id", voucher.getOfferId());
                intent.putExtra("extra_voucher_redeem_code", voucher.getRedeemCode());
                intent.putExtra("extra_request_id", requestCode);
                intent.putExtra("extra_voucher_claim_expiry_notify_index", i);
                // The label for the same index as the lead time, "6h" or "24h".
                intent.putExtra("extra.expiring_in", expiryLabels[i]);
                intent.setPackage(context.getPackageName());
                intent.setClass(context, ScheduledSyncBroadcastReceiver.class);

                if (triggerAtTime < now) {
                    // Target time already passed: notify now if it was scheduled but not yet
                    // triggered, then stop handling this voucher.
                    boolean scheduledAndNotTriggered =
                            BitFlags.hasFlags(voucher.getQuantityLimit(), BitFlags.bitAt(i)) &&
                                    !BitFlags.hasFlags(voucher.getQuantityUsed(), BitFlags.bitAt(i));
                    if (triggerOverdue && scheduledAndNotTriggered) {
                        Logger2.log("sync::Notify voucher claim expiry now for offerId: %s, redeemCode: %s, targetTime: %d",
                                voucher.getOfferId(), voucher.getRedeemCode(), triggerAtTime);
                        context.sendBroadcast(intent);
                    }
                    break;
                } else {
                    // The in-memory voucher is updated as well as storage, so the next index
                    // combines its bit onto the new mask instead of the stale one.
                    int mask = BitFlags.bitAt(i);
                    int quantity = BitFlags.combine(voucher.getQuantityLimit(), mask);
                    voucher.setQuantityLimit(quantity);
                    voucherRepository.setClaimNotificationScheduled(voucher.getOfferId(),
                            voucher.getRedeemCode(), quantity);

                    // FLAG_UPDATE_CURRENT makes a rescheduled reminder replace the earlier alarm
                    // for the same code rather than adding a second one.
                    PendingIntent syncUpdatedOfferPendingIntent = PendingIntent.getBroadcast(
                            context, requestCode, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    Logger2.log("sync::Schedule notify voucher claim for voucher with offerId: %s, redeemCode: %s, at %d",
                            voucher.getOfferId(), voucher.getRedeemCode(), triggerAtTime);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (alarmManager.canScheduleExactAlarms()) {
                            setExactAlarm(triggerAtTime, syncUpdatedOfferPendingIntent);
                        } else {
                            setInexactAlarm(triggerAtTime, syncUpdatedOfferPendingIntent);
                        }
                    } else {
                        setExactAlarm(triggerAtTime, syncUpdatedOfferPendingIntent);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the same action, package, class and request codes as scheduleVoucherClaimExpiry,
     * but without the extras. Since extras are not compared when matching, the lookup still finds
     * both reminder alarms, and slots that have no PendingIntent are skipped.
     */
    public void cancelVoucherClaimExpiry(String offerId, String redeemCode) {
        Logger2.log("sync::Cancelling voucher claim expiry notification for offerId: %s, redeemCode: %s",
                offerId, redeemCode);
        for (int index = 0; index < advanceMillis.length; ++index) {
            Intent intent = new Intent("com.dorbetec.indramayu.core.action.schedule_notify_voucher_claim_expiry");
            intent.setPackage(context.getPackageName());
            intent.setClass(context, ScheduledSyncBroadcastReceiver.class);

            int requestCode = buildRequestCode(offerId, redeemCode, requestCodes[index]);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    requestCode, intent,
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                pendingIntent.cancel();
                alarmManager.cancel(pendingIntent);
            }
        }
    }


    /**
     * Index i pairs with requestCodes[i] and expiryLabels[i]. Loops run to advanceMillis.length,
     * so the other two arrays must be at least as long.
     */
    private static final long[] advanceMillis = {
            21600000L,  // 6 hours
            86400000L   // 24 hours
    };

    /**
     * Slot values shifted into the top bits of a voucher reminder's request code.
     */
    private static final int[] requestCodes = {100, 101};
    private static final String[] expiryLabels = {"6h", "24h"};

    /**
     * Truncates tsMillis to midnight of its local day, or to the following midnight when its hour
     * is 19 or later. Examples: 18:59 gives the same day's 00:00, and 19:30 gives the next day's
     * 00:00.
     */
    public long roundToNotificationHour(long tsMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(tsMillis);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        if (hour >= 19) {
            // From 7 PM on, move to the start of the next day.
            return c.getTimeInMillis() + DateUtils.DAY_IN_MILLIS;
        } else {
            return c.getTimeInMillis();
        }
    }


    /**
     * Builds its result on 19:00 today. Without the flag it returns the next 19:00 at or after
     * now. With the flag, a time before 19:00 keeps today's 19:00, a time inside 19:00–23:00 takes
     * the next whole hour, and a later time moves to tomorrow's 19:00.
     */
    private long computeSyncStartTime(boolean atArbitraryTime) {
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();

        cal.set(Calendar.HOUR_OF_DAY, 19);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        long syncStartTs = cal.getTimeInMillis();
        long upperLimit = 4 * DateUtils.HOUR_IN_MILLIS;
        // The random offset adds up to 9.9e6 ms, about 2 hours 45 minutes, on top of the chosen
        // start.
        long randomness = (long) (Math.random() * 9.9E06);

        if (!atArbitraryTime) {
            if (syncStartTs < now) {
                syncStartTs += DateUtils.DAY_IN_MILLIS;
            }

            return syncStartTs + randomness;
        }

        // Arbitrary sync time logic below.
        if (now >= syncStartTs && now <= syncStartTs + upperLimit) {
            // Schedule in immediate hour if current time is at sync window.
            long diff = now - syncStartTs;
            // Rounds up to the next whole hour; for example 20:15 gives ceil(1.25) = 2 and so
            // 21:00, while exactly 19:00 gives 0 and stays at 19:00.
            long h = (long) Math.ceil((double) diff / DateUtils.HOUR_IN_MILLIS);
            cal.setTimeInMillis(syncStartTs + h * DateUtils.HOUR_IN_MILLIS);
        } else if (syncStartTs < now) {
            // Past the sync window: start at the next day.
            cal.setTimeInMillis(syncStartTs + DateUtils.DAY_IN_MILLIS);
        }

        return cal.getTimeInMillis() + randomness;
    }


    /**
     * Despite the name, this sends the log broadcast immediately. Only the package is set, so any
     * receiver in this app registered for the action receives it.
     */
    public void scheduleSendLog(CustomLogReport report) {
        synchronized (alarmLock) {
            Intent intent = new Intent("com.dorbetec.indramayu.core.action.schedule_send_log");
            intent.putExtra("BUNDLE_CUSTOM_LOG_REPORT", report);
            intent.setPackage(context.getPackageName());

            long mSyncStartTs = TimeUtils.currentTimeMillis();
            Logger2.log("sync::Send log sync with sync start time: " + sdf.format(new Date(mSyncStartTs)));
            context.sendBroadcast(intent);
        }
    }

    /**
     * Sends an immediate broadcast. A null argument just leaves the KEY_FIRST_NOTIFICATION extra
     * off.
     */
    public void scheduleFirstNotification(FirstNotification firstNotification) {
        Logger2.log("sync::Trying to schedule first notification alarm...");
        Intent intent = new Intent("com.dorbetec.indramayu.core.action.first_notification");
        intent.setPackage(context.getPackageName());

        if (firstNotification != null) {
            intent.putExtra("KEY_FIRST_NOTIFICATION", firstNotification);
        }

        context.sendBroadcast(intent);
    }

    /**
     * RTC_WAKEUP uses wall-clock time and wakes the device. setAndAllowWhileIdle can fire during
     * Doze, but the system may delay delivery.
     */
    private void setInexactAlarm(long milliseconds, PendingIntent syncUpdatedOfferPendingIntent) {
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, milliseconds, syncUpdatedOfferPendingIntent);
    }

    /**
     * Exact delivery, also during Doze; falls back to an inexact alarm when exact alarms are not
     * allowed.
     */
    private void setExactAlarm(long milliseconds, PendingIntent syncUpdatedOfferPendingIntent) {
        // Exact alarms need permission from API 31, so this check also covers API 31 and 32
        // devices, which the callers' API 33 test lets through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            setInexactAlarm(milliseconds, syncUpdatedOfferPendingIntent);
            return;
        }
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, milliseconds, syncUpdatedOfferPendingIntent);
    }

    /**
     * The slot occupies bit 24 and up. The hash remainder lies strictly between −0xFFFFFF and
     * 0xFFFFFF and can be negative. Example: slot 100 gives 100 << 24 = 1,677,721,600, and the
     * remainder is then added to that.
     */
    private static int buildRequestCode(String offerId, String redeemCode, int whichNotification) {
        return (whichNotification << 24) + ((offerId + redeemCode).hashCode() % 0xFFFFFF);
    }

    /**
     * When the automatic_notification remote-config flag is on, replaces the 3 AM date-checker
     * alarm under request code 10025. With the flag off nothing is cancelled or set.
     */
    public void scheduleAutoNotificationDateChecker() {
        Logger2.log("sync::Start schedule auto notification date checker");
        Logger2.log("sync::Checking firebase remote config");
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        boolean on = remoteConfig.getBoolean("automatic_notification");
        if (on) {
            Logger2.log("sync::Setting up date checker alarm");
            Intent intent = new Intent("com.dorbetec.indramayu.core.action.schedule_auto_notification_date_checker");
            intent.setPackage(context.getPackageName());
            intent.setClass(context, ScheduledSyncBroadcastReceiver.class);

            int requestCode = 10025;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            Logger2.log("sync::Checking pending intent");
            if (pendingIntent != null) {
                Logger2.log("sync::Auto notification schedule cancelled, starts a new one");
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }

            Logger2.log("sync::Pending intent is null, create a new one");
            Calendar current = Calendar.getInstance();
            Calendar now = Calendar.getInstance();

            // Milliseconds are not reset, so the target keeps the current millisecond value within
            // 03:00:00.
            current.set(Calendar.HOUR_OF_DAY, 3); // 3 AM
            current.set(Calendar.MINUTE, 0);
            current.set(Calendar.SECOND, 0);

            // Once today's 3 AM has passed, the checker is broadcast at once only when preferences
            // show no earlier check, and the alarm moves to 3 AM tomorrow.
            if (current.before(now)) {
                AppPreferences appPreferences = AppPreferences.getInstance(context);
                if (!appPreferences.hasCheckedDateBefore()) {
                    Logger2.log("sync::Start auto notification date checker immediately");
                    context.sendBroadcast(intent);
                }

                current.add(Calendar.DAY_OF_MONTH, 1);
            }

            Logger2.log("sync::Scheduled auto notification date checker to run at: " + sdf.format(new Date(current.getTimeInMillis())));
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (alarmManager.canScheduleExactAlarms()) {
                    setExactAlarm(current.getTimeInMillis(), pendingIntent);
                } else {
                    setInexactAlarm(current.getTimeInMillis(), pendingIntent);
                }
            } else {
                setExactAlarm(current.getTimeInMillis(), pendingIntent);
            }
        }
        Logger2.log("sync::Finished schedule auto notification date checker");
    }

    /**
     * Sets one auto-notification alarm for today under request code 10026, with the type in an
     * extra. The earlier alarm is cancelled first, so a call after the target time leaves no alarm
     * at all.
     */
    public void scheduleAutoNotification(int autoNotificationType) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        boolean on = remoteConfig.getBoolean("automatic_notification");
        if (on)
        {
            Intent intent = new Intent("com.dorbetec.indramayu.core.action.schedule_notify_auto_notification");
            intent.setPackage(context.getPackageName());
            intent.setClass(context, ScheduledSyncBroadcastReceiver.class);

            int requestCode = 10026;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }

            Calendar current = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            // The first entry decides whether the time is shifted below.
            List<String> deviceIds = DeviceInfo2.getDeviceIds(context);

            String phoneNumberLastDigit = null;
            if (deviceIds != null && !deviceIds.isEmpty()) {
                // The list may be null or empty when no IMEI is readable; otherwise its first entry
                // must parse with Long.parseLong.
                phoneNumberLastDigit = deviceIds.get(0);
            }

            current.set(Calendar.HOUR_OF_DAY, 11); // 11 AM
            current.set(Calendar.MINUTE, 0);
            current.set(Calendar.SECOND, 0);

            // Odd values are notified half an hour later.
            if (null != phoneNumberLastDigit && Long.parseLong(phoneNumberLastDigit) % 2 == 1) {
                current.add(Calendar.MINUTE, 30);
            }

            if (current.before(now)) {
                return;
            }

            intent.putExtra("KEY_AUTO_NOTIFICATION_TYPE", autoNotificationType);

            Logger2.log("sync::Scheduled to notify user auto notification type %s to run at: %s",Integer.toString(autoNotificationType), sdf.format(new Date(current.getTimeInMillis())));

            // Created after the cancel above, so it carries this call's type extra.
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (alarmManager.canScheduleExactAlarms()) {
                    setExactAlarm(current.getTimeInMillis(), pendingIntent);
                } else {
                    setInexactAlarm(current.getTimeInMillis(), pendingIntent);
                }
            } else {
                setExactAlarm(current.getTimeInMillis(), pendingIntent);
            }
        }
    }
}
