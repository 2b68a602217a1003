/*
 * Routes the app's scheduled-action broadcasts by action string into two paths. Notification
 * actions are handled at once inside onReceive through NotifySyncHandler. Sync, preload,
 * log-sending and date-checker actions are handed to ScheduledSyncJobIntentService as queued
 * background work. Empty actions and unlisted actions are logged and dropped.
 */
package com.dorbetec.indramayu.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorbetec.indramayu.core.service.ScheduledSyncJobIntentService;

import unnamed.Logger2;
import unnamed.NotifySyncHandler;

public class ScheduledSyncBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.info("sync::Receive intent with action : %s", intent.getAction());

        // TextUtils.isEmpty covers both null and an empty string; the check must precede the
        // switch, since switching on a null String throws NullPointerException.
        if (TextUtils.isEmpty(intent.getAction())) {
            Logger2.info("sync::Received intent has null action, aborting.");
            return;
        }
        switch (intent.getAction()) {
            case "com.dorbetec.indramayu.core.action.schedule_notify_available_updated_offer":
            case "com.dorbetec.indramayu.core.action.schedule_notify_voucher_claim_expiry":
            case "com.dorbetec.indramayu.core.action.schedule_notify_auto_notification":
            case "com.dorbetec.indramayu.core.action.schedule_notify_available_games":
                Logger2.info("sync::Handle intent immediately, %s.", intent.getAction());
                NotifySyncHandler.handle(context, intent);
                break;
            case "com.dorbetec.indramayu.core.action.schedule_updated_offer_sync":
            case "com.dorbetec.indramayu.core.action.schedule_claimed_voucher_sync":
            case "com.dorbetec.indramayu.core.action.schedule_update_fcm":
            case "com.dorbetec.indramayu.core.action.schedule_voucher_rating_sync":
            case "com.dorbetec.indramayu.core.action.schedule_auto_sync_next_offer":
            case "com.dorbetec.indramayu.core.action.schedule_send_log":
            case "com.dorbetec.indramayu.core.action.schedule_preload_notification_image":
            case "com.dorbetec.indramayu.core.action.schedule_auto_notification_date_checker":
            case "com.dorbetec.indramayu.core.action.schedule_preload_outlet":
                Logger2.info("sync::Scheduling received intent, %s.", intent.getAction());

                // The received intent is handed over as is, so the job service dispatches on the
                // same action it was scheduled with.
                ScheduledSyncJobIntentService.enqueueJob(context, intent);
                break;
            default:
                Logger2.info("sync::Unrecognized intent action, aborting, %s.", intent.getAction());
        }
    }
}
