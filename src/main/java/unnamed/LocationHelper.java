/*
 * Gets a single location fix from the fused provider, stores its coordinates in AppPreferences and
 * reports it to a ResultCallback, with a one-minute timeout. requestLocation checks permissions,
 * then registers a SingleLocationCallback, which receives updates and also serves as its own
 * timeout Runnable. A fix, a loss of availability and the timeout each remove the updates before
 * reporting. stopLocationUpdates cancels the latest request, checkLocationSettings validates the
 * same request settings, and getLastLocation rebuilds the stored coordinates.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationHelper {

    private Context context;

    /**
     * Holds only the most recent request. A second requestLocation replaces it, so
     * stopLocationUpdates then cancels only the newer one.
     */
    private LocationCallback locationCallback;

    public LocationHelper(Context context) {
        this.context = context;
    }

    public void requestLocation(final ResultCallback<Location> callback) {
        // Either fine or coarse permission is enough. Only when both are missing is a
        // LocalLocationPermissionException reported, synchronously.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onError(new LocalLocationPermissionException(context));
            return;
        }
        locationCallback = new SingleLocationCallback(callback);
        // Updates arrive on the calling thread's looper. The SingleLocationCallback constructor
        // creates a Handler on this thread, so the call needs a thread with a Looper, such as the
        // main thread.
        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(createLocationRequest(), locationCallback, Looper.myLooper());
    }

    public void stopLocationUpdates() {
        if (locationCallback != null) {
            LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(locationCallback);
            // The cast holds because requestLocation alone assigns this field. Removing the
            // Runnable cancels the pending timeout, so no later error is reported.
            SingleLocationCallback single = (SingleLocationCallback) locationCallback;
            single.handler.removeCallbacks(single);
        }
    }

    public void checkLocationSettings(final ResultCallback<LocationSettingsResponse> callback) {
        // Uses the same request as requestLocation, so the settings check matches the update that
        // will run; success and failure pass straight to the callback.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest()).setAlwaysShow(true);
        LocationServices.getSettingsClient(context).checkLocationSettings(builder.build())
                .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        callback.onSuccess(locationSettingsResponse);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        callback.onError(e);
                    }
                });
    }

    public Location getLastLocation() {
        // Only latitude and longitude come from preferences; every other Location field keeps its
        // default.
        Location loc = new Location("");
        loc.setLatitude(AppPreferences.getInstance(context).getLastLocationLatitude());
        loc.setLongitude(AppPreferences.getInstance(context).getLastLocationLongitude());
        return loc;
    }

    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        // High accuracy, updates every 30 s and no faster than every 5 s; the request expires
        // after 60 s, the same span as the callback's own timeout.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(30 * 1000L)
                .setFastestInterval(5 * 1000L).setExpirationDuration(60 * 1000L);
        return mLocationRequest;
    }

    /**
     * An inner class, so it can reach context; one object is both the update listener and the
     * timeout Runnable posted on its Handler.
     */
    final class SingleLocationCallback extends LocationCallback implements Runnable {

        private ResultCallback<Location> callback;
        private Handler handler;

        SingleLocationCallback(ResultCallback<Location> callback) {
            this.callback = callback;
            handler = new Handler();
            // The 60-second timeout starts when the object is built, just before updates are
            // requested.
            handler.postDelayed(this, 1000 * 60);
        }

        /**
         * Timeout path: no usable fix arrived in time, so updates stop and a connection error is
         * reported.
         */
        @Override
        public void run() {
            LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(this);
            callback.onError(new LocalLocationConnectionException(context));
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Results without a location are ignored and leave the timeout running.
            if (locationResult == null || locationResult.getLastLocation() == null) return;
            AppPreferences.getInstance(context).saveLastLocationLatitude(locationResult.getLastLocation().getLatitude());
            AppPreferences.getInstance(context).saveLastLocationLongitude(locationResult.getLastLocation().getLongitude());
            // Stops the updates and the timeout before reporting, so the request delivers only
            // this first location even though it asks for repeated updates.
            LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(this);
            handler.removeCallbacks(this);
            callback.onSuccess(locationResult.getLastLocation());
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            // Location services went off: reported once as a connection error, with the updates
            // and the timeout stopped, so neither reports again.
            if (!locationAvailability.isLocationAvailable()) {
                LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(this);
                handler.removeCallbacks(this);
                callback.onError(new LocalLocationConnectionException(context));
            }
        }
    }

}
