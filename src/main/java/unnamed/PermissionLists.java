/*
 * Groups Android permission names into constant arrays, one per feature, alongside two empty
 * arrays, so a whole group can be handed to a permission request at once.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.os.Build;

public class PermissionLists {
    public static final String[] noPermissions = new String[]{};
    public static final String[] noPermissionsSecondary = new String[]{};

    public static final String[] cameraPermissions = {Manifest.permission.CAMERA};
    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    public static final String[] notificationPermissions = {Manifest.permission.POST_NOTIFICATIONS};

    /**
     * ACCESS_BACKGROUND_LOCATION exists from API 29, which is why this array carries the Q
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    public static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] phoneStatePermissions = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] accountPermissions = {Manifest.permission.GET_ACCOUNTS};
}
