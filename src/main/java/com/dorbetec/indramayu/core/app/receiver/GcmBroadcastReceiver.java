package com.dorbetec.indramayu.core.app.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dorbetec.indramayu.core.app.service.GcmIntentService;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a partial wake lock for
 * your app. It passes off the work of processing the GCM message to an {@code IntentService}, while
 * ensuring that the device does not go back to sleep in the transition. The {@code IntentService}
 * calls {@code GcmBroadcastReceiver.completeWakefulIntent()} when it is ready to release the wake
 * lock.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	
	/**
	 * Setting the component makes the intent explicit, so it reaches GcmIntentService. The
	 * incoming intent is changed in place and passed on, so its GCM extras arrive unchanged.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Explicitly specify that GcmIntentService will handle the intent.
		startWakefulService(context, (intent.setComponent(new ComponentName(context
				.getPackageName(), GcmIntentService.class.getName()))));
	}
}
