/*
 * Exercises LocationUpdateService, the periodic check that looks for offers hidden until the
 * device is near one of their places. scheduleUpdates sets an alarm whose operation starts a
 * service. Each test then builds and starts the service once and checks three things: whether it
 * stops itself, whether that alarm remains, and whether offer_appeared is broadcast. A fix is
 * injected by reading the service's private locationProvider, and that helper's locationCallback,
 * through reflection and calling the callback directly. The order is therefore start the service,
 * then fix, then wait for the stop.
 */
package com.dorbetec.indramayu.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dorbetec.indramayu.core.service.LocationUpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import android.app.Notification;
import android.content.Intent;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The 15-minute location check: it looks for the hidden (nearby-only) offers and stops when there are none. */
public class LocationUpdateServiceTest extends BackgroundTestBase {

    /**
     * Only alarms whose PendingIntent starts a service are counted, which keeps broadcast and
     * activity alarms out of the count. Alarms with a null operation are dropped before shadowOf
     * is applied to them.
     */
    private List<ScheduledAlarm> locationAlarms() {
        return shadowOf(alarms()).getScheduledAlarms().stream()
                .filter(a -> a.operation != null && shadowOf(a.operation).isServiceIntent())
                .collect(Collectors.toList());
    }

    /** A signed-in user whose offer list is on the device: OF-1001 among them, hidden until near one of its places. */
    private void signInWithHomeOffers(String token) {
        // The GIFT refresh loads the offer list. getOffersFiltered(false) returning exactly one
        // offer is the precondition that the hidden offer is on the device.
        signIn(token);
        await((unnamed.ResultCallback<List<com.dorbetec.indramayu.core.data.Offer>> cb) -> new unnamed.OfferSyncManager(app).refreshOffers("GIFT", cb));
        assertEquals(1, new unnamed.OfferSyncManager(app).getOffersFiltered(false).size());
    }

    @Test
    public void withoutHiddenOffersTheCheckStopsAndItsAlarmIsCancelled() {
        // provision without sign-in leaves no hidden offers. The started service then stops at
        // once, and the location alarm count goes from one to none.
        provision();
        LocationUpdateService.scheduleUpdates(app);
        assertEquals(1, locationAlarms().size());

        ServiceController<LocationUpdateService> service = Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(locationAlarms().isEmpty());
    }

    @Test
    public void withHiddenOffersButNoLocationPermissionTheCheckStopsAndItsAlarmStays() {
        // Hidden offers exist here, but no location permission is granted. The service still stops
        // itself, yet its alarm is left in place.
        signInWithHomeOffers("fb-token-location-denied");
        LocationUpdateService.scheduleUpdates(app);
        ServiceController<LocationUpdateService> service = Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(1, locationAlarms().size());
    }

    @Test
    public void withPermissionOneFixIsAskedForAndWithoutOneInAMinuteTheCheckStops() {
        signInWithHomeOffers("fb-token-location");
        // Both fine and coarse location permissions are granted, so only the missing fused fix can
        // keep the check from finishing.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the platform knows where the device is; the app asks the fused provider of Google Play services, which
        // this host has not got: no fix comes
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix sits at the same coordinates the near-place test uses and is stamped with the
        // current time.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.3276);
        here.setLongitude(108.3250);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        // Right after the start, the service is still waiting. Advancing the main looper by 61
        // seconds passes a one-minute limit, after which it must have stopped without announcing
        // any offer.
        ServiceController<LocationUpdateService> service = Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);
        assertFalse("waits for its fix", shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(broadcasts(ACTION + "offer_appeared").isEmpty());
    }

    /** The fused provider answers with a fix: through the callback the service's location helper registered. */
    private void fix(LocationUpdateService service, double latitude, double longitude) throws Exception {
        // Reflection reaches the field where the service keeps its location helper, and the
        // LocationCallback that helper registered. Renaming either field makes this helper throw
        // NoSuchFieldException.
        Field provider = LocationUpdateService.class.getDeclaredField("locationProvider");
        provider.setAccessible(true);
        Object helper = provider.get(service);
        Field callback = helper.getClass().getDeclaredField("locationCallback");
        callback.setAccessible(true);
        // The Location is built with the provider name fused and the current time. It is handed to
        // onLocationResult as a one-element LocationResult.
        Location here = new Location("fused");
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        ((LocationCallback) callback.get(helper)).onLocationResult(LocationResult.create(List.of(here)));
    }

    /**
     * Builds, creates and starts a new service on each call and returns the instance, so fix can
     * reach its fields.
     */
    private LocationUpdateService startCheck() {
        return Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1).get();
    }

    @Test
    public void aFixNearAHiddenOffersPlaceShowsItAndTheDispatcherPostsItsNotification() throws Exception {
        signInWithHomeOffers("fb-token-location-near");
        // Only coarse permission is granted, and the test expects the check to ask for a fix with
        // that alone.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        // in Surabaya, 600 km from every place of the offer: nothing appears, the check ends
        LocationUpdateService far = startCheck();
        fix(far, -7.2575, 112.7521);
        waitFor(() -> shadowOf(far).isStoppedBySelf());
        assertTrue(broadcasts(ACTION + "offer_appeared").isEmpty());

        // at the coffee shop in Indramayu: the hidden offer turns visible and is announced with the fix
        LocationUpdateService near = startCheck();
        fix(near, -6.3276, 108.3250);
        waitFor(() -> shadowOf(near).isStoppedBySelf());
        Intent appeared = broadcasts(ACTION + "offer_appeared").get(0);
        assertEquals(List.of(realId("OF-1001")), appeared.getStringArrayListExtra("extra_offer_list"));
        assertEquals(-6.3276, ((Location) appeared.getParcelableExtra("CURRENT_LOCATION")).getLatitude(), 1e-9);
        // After the nearby fix, OF-1001 is no longer among the filtered hidden offers, so the list
        // that held one offer is now empty.
        assertTrue(new unnamed.OfferSyncManager(app).getOffersFiltered(false).isEmpty());

        // NotificationBroadcastReceiver hands it to NotificationWorker (Android 12+), which posts the offer
        int id = realId("OF-1001").hashCode();
        waitFor(() -> shadowOf(notifications()).getNotification(id) != null);
        Notification posted = shadowOf(notifications()).getNotification(id);
        // The notification must use sgiNotificationChannel and show the offer's text. Its tap must
        // open an activity with the offer parcelled under BUNDLE_OFFER.
        assertEquals("sgiNotificationChannel", posted.getChannelId());
        assertEquals("Diskon 50% Kopi Susu", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(posted.contentIntent).isActivity());
        assertEquals(realId("OF-1001"), ((com.dorbetec.indramayu.core.data.Offer) shadowOf(posted.contentIntent).getSavedIntent()
                .getParcelableExtra("BUNDLE_OFFER")).getOfferId());
        awaitNotificationWorkers();
    }
}
