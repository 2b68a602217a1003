/*
 * Static helpers for Android code: a RootBeer-based root check with selectable checks, a device
 * identifier chosen from a chain of fallbacks, a blank-string test, and tests on the runtime type
 * of a Context. The methods keep no state between calls; the root checks build a new RootBeer
 * object each time they run.
 */
package unnamed;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.scottyab.rootbeer.RootBeer;

public class DeviceUtils {

    /**
     * With null or empty varargs the result is RootBeer's default isRooted. Otherwise every
     * requested check runs and the results are ORed together, so a single positive check makes the
     * result true. The two broad checks and the cloaking check also look for a named binary and
     * call the private package check below.
     */
    @Deprecated
    public static boolean isRooted(Context context, RootCheck... rootCheck) {
        RootBeer rootChecker = new RootBeer(context);
        if (rootCheck != null && rootCheck.length > 0) {
            boolean isRooted = false;
            // The |= keeps the result true once it is set, and the loop has no early exit. A
            // duplicated entry simply runs the same check again.
            for (RootCheck check : rootCheck) {
                switch (check) {
                    case IS_ROOTED:
                        isRooted |= rootChecker.isRooted() || rootChecker.checkForBinary("magisk") || isMagiskInstalled(context);
                        break;
                    case IS_ROOTED_WITHOUT_BUSY_BOX:
                        isRooted |= rootChecker.isRootedWithoutBusyBoxCheck() || rootChecker.checkForBinary("magisk") || isMagiskInstalled(context);
                        break;
                    case CHECK_SU_EXISTS:
                        isRooted |= rootChecker.checkSuExists();
                        break;
                    case CHECK_BUSY_BOX_BINARY:
                        isRooted |= rootChecker.checkForBusyBoxBinary();
                        break;
                    case CHECK_SU_BINARY:
                        isRooted |= rootChecker.checkForSuBinary();
                        break;
                    case CHECK_ROOT_NATIVE:
                        isRooted |= rootChecker.checkForRootNative();
                        break;
                    case CHECK_POTENTIALLY_DANGEROUS_APP:
                        isRooted |= rootChecker.detectPotentiallyDangerousApps();
                        break;
                    case CHECK_ROOT_CLOACKING_APP:
                        isRooted |= rootChecker.detectRootCloakingApps() || isMagiskInstalled(context);
                        break;
                }
            }

            rootChecker.checkForBinary("magisk");

            return isRooted;
        } else {
            return rootChecker.isRooted();
        }
    }

    /**
     * Looks up one fixed package name both as a root management app and as a root cloaking app. It
     * returns true if either RootBeer detection reports it.
     */
    private static boolean isMagiskInstalled(Context context) {
        final RootBeer rootChecker = new RootBeer(context);
        return rootChecker.detectRootManagementApps(new String[]{"com.topjohnwu.magisk"})
                || rootChecker.detectRootCloakingApps(new String[]{"com.topjohnwu.magisk"});
    }

    /**
     * True for null, empty or whitespace-only input. For example, "  " trims to "" and counts as
     * blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Returns only the ID part and drops the source label. The result is null when the MAC step
     * yields null.
     */
    public static String getDeviceId(Context context) {
        return getDeviceIdWithSource(context)[0];
    }

    /**
     * Index 0 holds the ID and index 1 holds a label naming its source. The lookup tries
     * getDeviceId2 first, labelled imei, then the MAC address. If the MAC equals the fixed
     * 02:00:00:00:00:00 value, the serial number is used instead. A null MAC does not equal that
     * value, so it is returned as a null ID with the macAddress label.
     */
    private static String[] getDeviceIdWithSource(Context context) {
        String[] info = new String[2];
        info[0] = DeviceInfo3.getDeviceId2(context);

        if(info[0] == null) {
            info[0] = DeviceInfo3.getMacAddress(context);
            if("02:00:00:00:00:00".equals(info[0])){
                info[0] = DeviceInfo3.getSerialNumber();
                info[1] = "manufactureSerialNumber";
            } else {
                info[1] = "macAddress";
            }
        } else {
            info[1] = "imei";
        }

        return info;
    }

    public static boolean isActivity(Context context) {
        return context instanceof Activity;
    }

    public static boolean isService(Context context) {
        return context instanceof Service;
    }
}
