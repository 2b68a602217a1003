package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App-level checks for the screens.
 */
public class AppUtils {

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * The in-app rating prompt (Play in-app review) can only run where the Play Store app is
     * installed; elsewhere the prompt is not offered.
     */
    public static boolean isInAppRatingEnabled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
