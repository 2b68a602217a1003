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

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The 15-minute location check: it looks for the hidden (nearby-only) offers and stops when there are none. */
public class LocationUpdateServiceTest extends BackgroundTestBase {

    private List<ScheduledAlarm> locationAlarms() {
        return shadowOf(alarms()).getScheduledAlarms().stream()
                .filter(a -> a.operation != null && shadowOf(a.operation).isServiceIntent())
                .collect(Collectors.toList());
    }

    /** A signed-in user whose offer list is on the device: OF-1001 among them, hidden until near one of its places. */
    private void signInWithHomeOffers(String token) {
        signIn(token);
        await((unnamed.ResultCallback<List<com.dorbetec.indramayu.core.data.Offer>> cb) -> new unnamed.OfferSyncManager(app).refreshOffers("GIFT", cb));
        assertEquals(1, new unnamed.OfferSyncManager(app).getOffersFiltered(false).size());
    }

    @Test
    public void withoutHiddenOffersTheCheckStopsAndItsAlarmIsCancelled() {
        provision();
        LocationUpdateService.scheduleUpdates(app);
        assertEquals(1, locationAlarms().size());

        ServiceController<LocationUpdateService> service = Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(locationAlarms().isEmpty());
    }

    @Test
    public void withHiddenOffersButNoLocationPermissionTheCheckStopsAndItsAlarmStays() {
        signInWithHomeOffers("fb-token-location-denied");
        LocationUpdateService.scheduleUpdates(app);
        ServiceController<LocationUpdateService> service = Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(1, locationAlarms().size());
    }

    @Test
    public void withPermissionOneFixIsAskedForAndWithoutOneInAMinuteTheCheckStops() {
        signInWithHomeOffers("fb-token-location");
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the platform knows where the device is; the app asks the fused provider of Google Play services, which
        // this host has not got: no fix comes
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.3276);
        here.setLongitude(108.3250);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        ServiceController<LocationUpdateService> service = Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);
        assertFalse("waits for its fix", shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(broadcasts(ACTION + "offer_appeared").isEmpty());
    }
}
