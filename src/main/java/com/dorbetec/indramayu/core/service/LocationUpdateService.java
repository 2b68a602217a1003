/*
 * Runs as a service woken about every 15 minutes by a repeating alarm. On each start it checks the
 * offer store, gets the device location if any offers are returned, asks OfferSyncManager for
 * offers near that point and broadcasts their ids within the app's own package. With no offers it
 * cancels the alarm, so updates stop until scheduleUpdates runs again. Every path through the
 * location and sync callbacks ends by stopping the service.
 */
package com.dorbetec.indramayu.core.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import com.dorbetec.indramayu.core.data.Offer;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocationHelper;
import unnamed.Logger;
import unnamed.OfferSyncManager;
import unnamed.PermissionUtils;
import unnamed.ResultCallback;

public class LocationUpdateService extends Logger {
    private LocationHelper locationProvider;
    private OfferSyncManager offerStore;

    /**
     * Request code 10214 and an intent for this class identify the PendingIntent, and
     * cancelUpdates rebuilds the same pair to find the alarm.
     */
    public static void scheduleUpdates(Context context) {
        Intent intent = new Intent(context, LocationUpdateService.class);

        PendingIntent pendingIntent;
        // 60 × 15 × 1000 = 900000 ms, which is 15 minutes.
        long alarmPeriod = 60 * 15 * 1000; //every 15 minutes

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getService(context, 10214, intent, PendingIntent.FLAG_MUTABLE);
        }

        else {
            pendingIntent = PendingIntent.getService(context, 10214, intent, PendingIntent.FLAG_UPDATE_CURRENT  | PendingIntent.FLAG_IMMUTABLE);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first trigger is now, so a run follows soon after scheduling; inexact timing lets
        // the system batch later wakeups, and RTC_WAKEUP wakes the device for them.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), alarmPeriod, pendingIntent);
    }

    public static void cancelUpdates(Context context) {
        Intent intent = new Intent(context, LocationUpdateService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 10214, intent, PendingIntent.FLAG_UPDATE_CURRENT  | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancelling is skipped if the alarm service is unavailable.
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        offerStore = new OfferSyncManager(appContext);
        locationProvider = new LocationHelper(appContext);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Only a non-empty result from getOffersFiltered(false) leads to a location request.
        if (offerStore.getOffersFiltered(false).size() > 0) {
            log(appContext, "Start scanning");
            requestLocation();
        }
        else {
            log(appContext, "User not login or no invisible offer");
            // Also removes the alarm, so the service is not woken again until scheduleUpdates
            // runs.
            cancelUpdates(appContext);
            stopSelfNow();
        }
        // Not sticky: a killed process does not restart the service; the next alarm starts it
        // again.
        return START_NOT_STICKY;
    }

    private void requestLocation() {
        // Without coarse location permission the service stops at once, and the alarm stays
        // scheduled.
        if (!PermissionUtils.arePermissionsGranted(appContext, new String[]{"android.permission.ACCESS_COARSE_LOCATION"})) {
            stopSelfNow();
            return;
        }

        locationProvider.requestLocation(new ResultCallback<Location>() {
            @Override
            public void onSuccess(Location location) {
                log(appContext, "onGetLocation");
                // A null location counts as no result and stops the service without syncing.
                if (location != null) {
                    log(appContext, String.format("Location: [%s][%s][%s][%s]", location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getSpeed()));
                    fetchOffersAt(location);
                }
                else {
                    stopSelfNow();
                }
            }

            @Override
            public void onError(Throwable error) {
                log(appContext, "onConnectionFailed");
                stopSelfNow();
            }
        });
    }

    private void fetchOffersAt(final Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();

        offerStore.syncNearbyOffers(lat, lng, new ResultCallback<List<Offer>>() {
            @Override
            public void onSuccess(List<Offer> offers) {
                // A null or empty result sends no broadcast, but the service stops either way.
                if (offers != null && offers.size() > 0) {
                    broadcastOffers(offers, location);
                }
                stopSelfNow();
            }

            @Override
            public void onError(Throwable error) {
                log(appContext, String.format("onError with error: %s", error.getMessage()));
                stopSelfNow();
            }
        });
    }

    private void broadcastOffers(List<Offer> offers, Location location) {
        log(appContext, "sendBroadcast : " + offers.size());
        ArrayList<String> ids = new ArrayList<>();
        for (Offer offer: offers) {
            ids.add(offer.getOfferId());
        }
        // Restricted to this app's package, so only receivers inside the app get the offer ids and
        // the Location.
        Intent i = new Intent("com.dorbetec.indramayu.core.action.offer_appeared");
        i.putStringArrayListExtra("extra_offer_list", ids);
        i.putExtra("CURRENT_LOCATION", location);
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }

    private void stopSelfNow() {
        stopSelf();
    }
}
