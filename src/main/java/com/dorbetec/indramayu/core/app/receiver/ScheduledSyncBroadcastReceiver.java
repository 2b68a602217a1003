package com.dorbetec.indramayu.core.app.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.dorbetec.indramayu.core.app.service.ScheduledSyncIntentService;

/**
 * Wakeful receiver of the older sync service: hands each alarm of {@code unnamed.SyncScheduler}
 * (claimed-voucher and deleted-inbox batches) to {@link ScheduledSyncIntentService} under a
 * partial wake lock, which the service releases with {@code completeWakefulIntent()}.
 */
public class ScheduledSyncBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(),
                ScheduledSyncIntentService.class.getName())));
    }
}
