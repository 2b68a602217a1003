/*
 * Reacts to three kinds of system broadcasts: network connectivity changes, device boot, and
 * clock, date or time zone changes. onReceive stores the delivering context in a field and
 * dispatches by action to one handler, which the handlers and the asynchronous remote-config
 * callback then read. When the network becomes connected, and on boot, it starts voucher and offer
 * work through the shared SyncAlarmScheduler and then fetches remote config; a successful fetch
 * schedules the auto-notification date checker. A time change only raises a notification when the
 * device's automatic time setting is off.
 */
package com.dorbetec.indramayu.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dorbetec.indramayu.core.service.LocationUpdateService;

import unnamed.ConnectivityUtil;
import unnamed.DeviceInfo2;
import unnamed.Logger2;
import com.google.android.gms.tasks.OnCompleteListener;
import unnamed.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import unnamed.AppSyncManager;
import unnamed.SyncAlarmScheduler;
import com.google.android.gms.tasks.Task;
import unnamed.TimeChangeNotifier;

public class AppBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set at the start of every onReceive; each handler and the remote-config completion callback
     * read it, so they must only run after that assignment.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            handleConnectivityChange();
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            handleBootCompleted();
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_DATE_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            handleTimeChange();
        }
    }

    private void handleConnectivityChange() {
        boolean isDeviceConnected = ConnectivityUtil.isConnected(context);
        Logger2.info("sync::onReceive, Network State Connectivity Action, " + (isDeviceConnected ? "Network connected" : "Network not connected"));
        // Only a change to a connected state triggers syncing and the config fetch; a disconnect
        // is just logged.
        if (isDeviceConnected) {
            SyncAlarmScheduler syncAlarmScheduler = SyncAlarmScheduler.getInstance(context);
            syncAlarmScheduler.syncClaimedVoucher();
            syncAlarmScheduler.syncVoucherRating();
            syncAlarmScheduler.scheduleAutoSyncNextOffer(0L);
            syncAlarmScheduler.scheduleUpdateFcm(0);

            fetchRemoteConfig();
        }
    }

    private void handleBootCompleted() {
        Logger2.info("sync::onReceive, Action Boot Complete");
        LocationUpdateService.scheduleUpdates(context);
        // The package restriction keeps this broadcast inside the app; its action is one that
        // ScheduledSyncBroadcastReceiver handles immediately through NotifySyncHandler rather than
        // queueing.
        Intent intent = new Intent("com.dorbetec.indramayu.core.action.schedule_notify_available_updated_offer");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);

        SyncAlarmScheduler syncAlarmScheduler = SyncAlarmScheduler.getInstance(context);
        AppSyncManager appSyncManager = new AppSyncManager(context);
        appSyncManager.registerFirstFcmId();
        appSyncManager.loadFirstNotification();
        syncAlarmScheduler.syncClaimedVoucher();
        syncAlarmScheduler.schedulePreloadImage(0);
        syncAlarmScheduler.schedulePreloadOutlet(0);
        syncAlarmScheduler.syncVoucherRating();
        syncAlarmScheduler.handleAllVoucherClaimNotify();

        fetchRemoteConfig();
    }

    private void handleTimeChange() {
        // Changes are reported only when automatic time is off; with it on, the broadcast is
        // ignored.
        if (!DeviceInfo2.isAutoTimeEnabled(context)) {
            TimeChangeNotifier.notifyTimeChange(context);
        }
    }

    private void fetchRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The settings are built with no options, so the library's default fetch behaviour
        // applies; defaults from the XML resource are set before fetching so keys have values even
        // if the fetch fails.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // getResult is true when newly fetched values were activated and false
                            // when nothing changed; either way the date checker is scheduled.
                            boolean updated = task.getResult();
                            Logger2.info("sync::Config params updated: " + updated);
                            Logger2.info("sync::Fetch and activate succeeded");
                            SyncAlarmScheduler.getInstance(context).scheduleAutoNotificationDateChecker();
                        } else {
                            Logger2.info("sync::Fetch failed");
                        }
                    }
                });
    }
}
