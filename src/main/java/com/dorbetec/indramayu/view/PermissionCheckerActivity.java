/*
 * Asks the user for the permissions passed in the REQUIRED_PERMISSION and OPTIONAL_PERMISSION
 * string-array extras and reports back through the activity result. The result is 103 when the
 * applicable required ones are granted or nothing is left to ask, and 102 with a
 * RESULT_DENIED_PERMISSIONS array otherwise. Each onResume rebuilds the list, drops entries that
 * do not apply to the running API level, checks each one through PermissionUtils and then shows
 * one of three dialogs. Those dialogs' buttons either start the system request, open app settings
 * or finish. The system answer arrives in onRequestPermissionsResult, which judges success only
 * against the required set.
 */
package com.dorbetec.indramayu.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.dorbetec.indramayu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.Navigator;
import androidx.core.app.ActivityCompat;
import unnamed.PermissionUtils;

public class PermissionCheckerActivity extends BaseActivity {

    /**
     * Permissions that decide success; a denial of one of them turns the system-request result
     * into 102.
     */
    private Set<String> requiredPermissions;
    /**
     * Requested together with the required ones, but a denial of one is only tracked and never
     * changes the result code.
     */
    private Set<String> optionalPermissions;
    /**
     * Overwritten by every rationale callback, so it reflects the last permission that reported
     * one; it is passed to the background dialog as its detail flag.
     */
    private boolean isBackgroundLocation;
    /**
     * Reset only in onCreate, so once a denied callback sets it, it stays true for every later
     * onResume of this instance and keeps steering to the settings dialogs.
     */
    private boolean hasPermanentlyDenied;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requiredPermissions = new HashSet<>();
        optionalPermissions = new HashSet<>();

        // A missing extra simply leaves the set empty.
        if (getIntent().getStringArrayExtra("REQUIRED_PERMISSION") != null) {
            requiredPermissions.addAll(Arrays.asList(getIntent().getStringArrayExtra("REQUIRED_PERMISSION")));
        }

        if (getIntent().getStringArrayExtra("OPTIONAL_PERMISSION") != null) {
            optionalPermissions.addAll(Arrays.asList(getIntent().getStringArrayExtra("OPTIONAL_PERMISSION")));
        }

        hasPermanentlyDenied = false;
    }

    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume, so returning from app settings re-evaluates the current grant
        // state. Both sources are HashSets, so order is not defined, and a permission given in
        // both extras appears twice.
        List<String> permissions = new ArrayList<>();
        permissions.addAll(requiredPermissions);
        permissions.addAll(optionalPermissions);

        // Drops permissions that do not apply to this API level: background location exists only
        // from API 29, write external storage is not requested from API 33 on, and notifications
        // need a runtime grant only from API 33. Example: on API 30 with required {CAMERA} and
        // optional {POST_NOTIFICATIONS}, only CAMERA remains.
        if (Build.VERSION.SDK_INT < 29 && permissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            permissions.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        if (Build.VERSION.SDK_INT >= 33 && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (Build.VERSION.SDK_INT < 33 && permissions.contains(Manifest.permission.POST_NOTIFICATIONS)) {
            permissions.remove(Manifest.permission.POST_NOTIFICATIONS);
        }

        // Nothing left to ask on this device counts as success.
        if (permissions.size() == 0) {
            setResult(103);
            finish();
            return;
        }

        String[] permissionsToRequest = permissions.toArray(new String[0]);

        // Cek apakah semua permission yang dibutuhkan sudah granted
        List<String> applicableRequired = new ArrayList<>(requiredPermissions);
        // Only required permissions that survived the version filter are checked, so a required
        // entry dropped for this API level cannot block success.
        applicableRequired.retainAll(permissions);
        if (PermissionUtils.arePermissionsGranted(activity, applicableRequired.toArray(new String[0]))) {
            setResult(103);

            // The log loop covers the whole filtered list, optional entries included.
            for (String permission : permissions) {
                AnalyticsTracker.trackPermission(activity, "permission", permission, "granted");
            }

            finish();
            return;
        }

        // These callbacks only set the two flags and log grants; the branch below reads the flags
        // right after this loop.
        for (String permission : permissions) {
            PermissionUtils.checkPermission(activity, permission, new PermissionUtils.PermissionCallback() {
                @Override
                public void onRequestNeeded() {
                }

                @Override
                public void onShowRationale() {
                    isBackgroundLocation = permission.equalsIgnoreCase(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                }

                @Override
                public void onDenied() {
                    hasPermanentlyDenied = true;
                }

                @Override
                public void onGranted() {
                    AnalyticsTracker.trackPermission(activity, "permission", permission, "granted");
                }
            });
        }

        // Background location takes precedence over the other two dialogs whatever
        // hasPermanentlyDenied says; that flag then picks settings-only mode inside the background
        // dialog.
        if (permissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            showBackgroundPermissionDialog(isBackgroundLocation, hasPermanentlyDenied, permissionsToRequest);

        } else if (hasPermanentlyDenied) {
            showSettingsDialog(permissionsToRequest);

        } else {
            showPermissionDialog(permissionsToRequest);
        }
    }

    /**
     * configure(..., false) hides the dialog's later button, so onNextClicked is the path the user
     * reaches and onLaterClicked is not triggered from that button.
     */
    private void showPermissionDialog(final String[] permissions) {
        PermissionDialogFragment dialog = new PermissionDialogFragment();
        dialog.configure(permissions, false);
        dialog.setListener(new PermissionDialogFragment.ActionListener() {
            @Override
            public void onNextClicked() {
                for (String permission : permissions) {
                    // A per-permission counter in AppPreferences, keyed by the permission string,
                    // counts how often the user continued from a dialog; for example, a stored 2
                    // for CAMERA becomes 3.
                    int count = AppPreferences.getInstance(activity).getIntValue(permission);
                    AppPreferences.getInstance(activity).saveIntValue(permission, count + 1);
                    AnalyticsTracker.trackPermission(activity, "permission_info_dialog", permission, "continue");
                }

                // Request code 0; the answer arrives in onRequestPermissionsResult, which sets the
                // result and finishes.
                ActivityCompat.requestPermissions(activity, permissions, 0);
            }

            @Override
            public void onLaterClicked() {

            }
        });

        dialog.show(getSupportFragmentManager(), "PERMISSION_DIALOG_TAG");
    }

    private void showSettingsDialog(final String[] permissions) {
        PermissionDialogFragment dialog = new PermissionDialogFragment();
        dialog.configure(permissions, true);
        dialog.setListener(new PermissionDialogFragment.ActionListener() {
            @Override
            public void onNextClicked() {
                for (String permission : permissions) {
                    AnalyticsTracker.trackPermission(activity, "permission_info_dialog", permission, "open_setting");
                }
                // The activity is not finished here, so coming back from settings runs onResume
                // again and re-checks everything.
                Navigator.openAppSettings(activity);
            }

            @Override
            public void onLaterClicked() {
                for (String permission : permissions) {
                    AnalyticsTracker.trackPermission(activity, "permission_info_dialog", permission, "cancel");
                }
                Intent i = new Intent();
                // Reports the whole unfiltered required set when one was given, otherwise the
                // filtered list that was shown; for example, required {CAMERA} with optional
                // {POST_NOTIFICATIONS} reports [CAMERA].
                i.putExtra("RESULT_DENIED_PERMISSIONS",
                        requiredPermissions.size() > 0 ?
                                requiredPermissions.toArray(new String[0]) : permissions
                );
                setResult(102, i);
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "PERMISSION_DIALOG_TAG");
    }

    /**
     * isDetailCollect comes from the rationale flag and isOnlySettings from the denied flag;
     * isOnlySettings also chooses which listener pair is attached. Each listener logs and counts
     * only permissions[0], the first entry of the hash-ordered list.
     */
    private void showBackgroundPermissionDialog(boolean isDetailCollect, boolean isOnlySettings, final String[] permissions) {
        BackgroundPermissionDialogFragment dialog = new BackgroundPermissionDialogFragment();
        dialog.setPermissionState(isDetailCollect, isOnlySettings);
        if (isOnlySettings) {
            dialog.setListener(new BackgroundPermissionDialogFragment.PermissionListener() {
                @Override
                public void onNext() {
                    AnalyticsTracker.trackPermission(activity, "permission_info_dialog", permissions[0], "open_setting");
                    Navigator.openAppSettings(activity);
                    // Finishes right away without setting a result, so returning from settings
                    // does not re-run the check in this instance.
                    finish();
                }

                @Override
                public void onLater() {
                    AnalyticsTracker.trackPermission(activity, "permission_info_dialog", permissions[0], "cancel");
                    Intent i = new Intent();
                    i.putExtra("RESULT_DENIED_PERMISSIONS", permissions);
                    setResult(102, i);
                    finish();
                }
            });
        } else {
            dialog.setListener(new BackgroundPermissionDialogFragment.PermissionListener() {
                @Override
                public void onNext() {
                    int count = AppPreferences.getInstance(activity).getIntValue(permissions[0]);
                    AppPreferences.getInstance(activity).saveIntValue(permissions[0], count + 1);
                    AnalyticsTracker.trackPermission(activity, "permission_info_dialog", permissions[0], "continue");
                    // Asks for the whole list, not only permissions[0]; the answer comes back
                    // through onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(activity, permissions, 0);
                }

                @Override
                public void onLater() {
                    // Declining still bumps the counter, then finishes without setting a result.
                    int count = AppPreferences.getInstance(activity).getIntValue(permissions[0]);
                    AppPreferences.getInstance(activity).saveIntValue(permissions[0], count + 1);
                    finish();
                }
            });
        }

        dialog.show(getSupportFragmentManager(), "PERMISSION_DIALOG_TAG");
        // The detail level is 3 for settings-only, else 2 when the rationale flag is set, else 1;
        // for example, isOnlySettings false and isDetailCollect true gives 2.
        AnalyticsTracker.trackDetailLevel(activity, "permission_bg_loc", isOnlySettings ? 3 : isDetailCollect ? 2 : 1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> deniedPermission = new ArrayList<>();

        boolean isGranted = grantResults.length > 0;
        // Only denied required permissions cause a 102; optional denials are tracked and nothing
        // more. An empty result array skips the loop and yields 102.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (requiredPermissions.contains(permissions[i])) {
                    deniedPermission.add(permissions[i]);
                    isGranted = false;
                }
                AnalyticsTracker.trackPermission(activity, "permission", permissions[i], "denied");
            } else {
                AnalyticsTracker.trackPermission(activity, "permission", permissions[i], "granted");
                // Each granted entry re-enables analytics collection through AnalyticsTracker.
                AnalyticsTracker.setCollectionEnabled(this);
            }
        }

        // Example: with required {CAMERA} and optional {POST_NOTIFICATIONS}, answered granted and
        // denied, only the optional entry is denied, so isGranted stays true and the result is
        // 103.
        if (isGranted) {
            setResult(103);
        } else {
            Intent i = new Intent();
            // Lists only the required permissions that were denied in this answer.
            i.putExtra("RESULT_DENIED_PERMISSIONS", deniedPermission.toArray(new String[0]));
            setResult(102, i);
        }

        finish();
    }

    /**
     * Builds the information text from the base message followed by labels, falling back to the
     * phone and storage labels on null or empty input. One label gives " label."; with more, the
     * last label is preceded by " dan " and each earlier one by a single space, with no other
     * separator. Example: [CAMERA, POST_NOTIFICATIONS] gives the base, then " ", the camera label,
     * " dan ", the notification label and ".".
     */
    public static String buildPermissionMessage(Context activity, String[] permissions) {
        StringBuilder sb = new StringBuilder();
        sb.append(activity.getString(R.string.permission_information_message));

        if (permissions == null || permissions.length == 0) {
            sb.append(" ")
                    .append(activity.getString(R.string.access_to_your_phone))
                    .append(" dan ")
                    .append(activity.getString(R.string.text_needs_access_storage))
                    .append(".");

        } else {
            for (int i = 0; i < permissions.length; i++) {
                String permission = getPermissionLabel(activity, permissions[i]);
                if (permissions.length == 1) {
                    sb.append(" ")
                            .append(permission)
                            .append(".");

                } else {
                    if (i == permissions.length - 1) {
                        sb.append(" dan ")
                                .append(permission)
                                .append(".");
                    } else {
                        sb.append(" ")
                                .append(permission);
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Maps four permissions to their string resources; any other permission gives null.
     */
    private static String getPermissionLabel(Context activity, String permission) {
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                return activity.getString(R.string.access_to_your_phone);
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return activity.getString(R.string.text_needs_access_storage);
            case Manifest.permission.CAMERA:
                return activity.getString(R.string.use_of_your_camera);
            case Manifest.permission.POST_NOTIFICATIONS:
                return activity.getString(R.string.display_notifications);
        }

        return null;
    }
}
