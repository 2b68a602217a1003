package com.dorbetec.indramayu.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;

import com.dorbetec.indramayu.service.NotificationIntentService;
import com.dorbetec.indramayu.worker.NotificationWorker;

import unnamed.JsonCodec;
import unnamed.Logger2;
import unnamed.TimeChangeNotifier;

/**
 * Routes the notification broadcasts (offer, inbox, games, stamp, voucher expiry, first and
 * automatic notifications) to the notification dispatcher: before Android 12 the broadcast itself
 * is handed to NotificationIntentService; from Android 12, where a receiver may not start a
 * foreground service, it is queued as a NotificationWorker whose input holds the action under
 * "action" and every extra JSON-encoded under its own key, as the worker reads them. The
 * time_change action goes to TimeChangeNotifier.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String ACTION_PREFIX = "com.dorbetec.indramayu.core.action.";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger2.log("notification::Receive intent with action : %s", action);
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_PREFIX + "time_change":
                TimeChangeNotifier.notifyTimeChange(context);
                break;
            case ACTION_PREFIX + "offer_appeared":
            case ACTION_PREFIX + "inbox_received":
            case ACTION_PREFIX + "games_appeared":
            case ACTION_PREFIX + "stamp_updated":
            case ACTION_PREFIX + "voucher_claim_expiring":
            case ACTION_PREFIX + "first_notification":
            case ACTION_PREFIX + "vidio_notification":
            case ACTION_PREFIX + "paysgift_notification":
            case ACTION_PREFIX + "samsung_care_news_notification":
            case ACTION_PREFIX + "estore_notification":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    enqueueWorker(context, intent);
                } else {
                    startService(context, intent);
                }
                break;
            default:
                Logger2.log("notification::Unrecognized intent action, aborting, %s.", action);
        }
    }

    private static void startService(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClass(context, NotificationIntentService.class);
        // The service goes to the foreground in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }

    private static void enqueueWorker(Context context, Intent intent) {
        Data.Builder input = new Data.Builder().putString("action", intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            JsonCodec codec = new JsonCodec();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof Location) {
                    // Gson cannot read a Location (its extras Bundle reaches into java.lang): its fix goes as plain JSON
                    Location fix = (Location) value;
                    JsonObject json = new JsonObject();
                    json.addProperty("provider", fix.getProvider());
                    json.addProperty("latitude", fix.getLatitude());
                    json.addProperty("longitude", fix.getLongitude());
                    json.addProperty("time", fix.getTime());
                    input.putString(key, json.toString());
                } else if (value != null) {
                    input.putString(key, codec.encode(value));
                }
            }
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                .setInputData(input.build())
                .build();
        WorkManager.getInstance(context).enqueue(request);
    }
}
