package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {

    // Permission requests
    public interface PermissionCallback {
        void onGranted();
        void onShowRationale();
        void onDenied();
        void onRequestNeeded();
    }

    /**
     * Check required permissions
     *
     * @param context compatible context (e.g. Activity, Fragment)
     * @param permissions permissions
     * @return true if all permissions are granted
     */
    public static boolean arePermissionsGranted(final Context context, final String[] permissions) {
        // Null or empty permissions make getDeniedPermissions return null, which counts as all
        // granted.
        String[] preDenied = getDeniedPermissions(context, permissions);
        if (preDenied == null) return true;
        else return preDenied.length == 0;
    }

    /**
     * Return denied permissions (api level >= 23)
     *
     * @param context compatible context (e.g. Activity, Fragment)
     * @param permissions permissions
     * @return array of denied permissions
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static String[] getDeniedPermissions(final Context context, final String[] permissions) {
        // Context.checkSelfPermission exists only from API 23. @TargetApi silences lint but adds
        // no runtime check.
        if (permissions == null || permissions.length < 1) return null;
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    // Returns true once the permission has been granted
    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check permission robustly
     * @param context activity context
     * @param permission permission (e.g android.Manifest.permission.**)
     * @param callback permission callback
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void checkPermission(final Context context, final String permission, final PermissionCallback callback) {
        // This branch handles the not-yet-granted case.
        if (!isPermissionGranted(context, permission)) {
            // The cast requires an Activity context. Any other Context throws ClassCastException.
            if (((Activity)context).shouldShowRequestPermissionRationale(permission)) {
                if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    // The retry count is stored under the permission name itself. 0 sets it to 1
                    // and shows the rationale, 1 shows it again, and more than 1 reports denied.
                    int retries = AppPreferences.getInstance(context)
                            .getIntValue(permission);
                    if (retries == 0) {
                        AppPreferences.getInstance(context).saveIntValue(permission, 1);
                        callback.onShowRationale();
                    } else if (retries > 1) {
                        callback.onDenied();
                    } else {
                        callback.onShowRationale();
                    }
                } else {
                    // A fresh rationale for fine location puts the background-location counter
                    // back to 0, restarting its sequence above.
                    if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Reset location background counter
                        AppPreferences.getInstance(context)
                                .saveIntValue(Manifest.permission.ACCESS_BACKGROUND_LOCATION, 0);
                    }
                    callback.onShowRationale();
                }
            } else {
                // Reads the same per-permission key as the background-location counter.
                int requestCount = AppPreferences.getInstance(context)
                        .getIntValue(permission);
                if (requestCount == 0) {
                    callback.onRequestNeeded();
                } else {
                    callback.onDenied();
                }
            }
        } else {
            // Reached only when the permission is already held.
            callback.onRequestNeeded();
        }
    }

}
