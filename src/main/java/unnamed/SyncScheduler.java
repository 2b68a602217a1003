package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorbetec.indramayu.core.app.receiver.ScheduledSyncBroadcastReceiver;

/**
 * Alarms of the older sync service (core/app/service/ScheduledSyncIntentService). Offer checks and
 * offer notifications use the app's {@link SyncAlarmScheduler}; the follow-up batches of the
 * claimed-voucher and deleted-inbox syncs come back to the older service through its wakeful
 * receiver, carrying the iteration in {@code extra.sync_iteration}.
 */
public class SyncScheduler {

    static final String ACTION_CLAIMED_VOUCHER_SYNC = "com.dorbetec.indramayu.core.action.schedule_claimed_voucher_sync";
    static final String ACTION_DELETE_SYNC = "com.dorbetec.indramayu.core.action.schedule_delete_sync";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static SyncScheduler instance;
    private final Context context;

    private SyncScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SyncScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new SyncScheduler(context);
        }
        return instance;
    }

    /** Next offer-notification alarm (the next flagged offer's start). */
    public void scheduleNext() {
        SyncAlarmScheduler.getInstance(context).scheduleNotifyAvailableOffer();
    }

    /**
     * Next offer check: now when immediate; after a failure (retry) in the evening window of
     * {@link SyncAlarmScheduler}; otherwise one day later ({@link #computeNextSync(long)}).
     */
    public void schedule(boolean immediate, boolean retry) {
        SyncAlarmScheduler scheduler = SyncAlarmScheduler.getInstance(context);
        if (immediate) {
            scheduler.scheduleUpdatedOfferSync(false);
        } else if (retry) {
            scheduler.scheduleUpdatedOfferSync(true);
        } else {
            scheduler.scheduleAutoSyncNextOffer(computeNextSync(TimeUtils.currentTimeMillis()));
        }
    }

    /** Time of the next regular offer check after {@code now}: one day later. */
    public long computeNextSync(long now) {
        return now + DAY_MS;
    }

    /**
     * Follow-up batch of the claimed-voucher and deleted-inbox syncs: 15 minutes later, one hour
     * from the fifth iteration on. Each sync returns at once when it has nothing left to send.
     */
    public void scheduleNextBatch(int iteration) {
        long delay = iteration >= 5 ? 60L * 60 * 1000 : 15L * 60 * 1000;
        long at = TimeUtils.currentTimeMillis() + delay;
        setAlarm(ACTION_CLAIMED_VOUCHER_SYNC, 10031, iteration, at);
        setAlarm(ACTION_DELETE_SYNC, 10032, iteration, at);
    }

    private void setAlarm(String action, int requestCode, int iteration, long at) {
        Intent intent = new Intent(action);
        intent.setClass(context, ScheduledSyncBroadcastReceiver.class);
        intent.putExtra("extra.sync_iteration", iteration);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, at, pendingIntent);
        }
    }
}
