/*
 * Static helpers for screen metrics and density-based choices. Width and diagonal come from the
 * window manager, and dark mode combines a stored view-mode preference with the system night
 * setting. Icon size and resource qualifier both map the same set of density values, and both fall
 * back to the 320-dpi bucket.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

public class DisplayUtils {

    /**
     * Return screen width in pixels
     *
     * @param context context
     * @return screen width
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        int width;
        // From API 30 the bounds of the current window metrics are used; older levels fill point
        // through Display.getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            width = wm.getCurrentWindowMetrics().getBounds().width();
        } else {
            display.getSize(point);
            width = point.x;
        }
        return width;
    }

    /**
     * Converts density-independent pixels to pixels for the context's display (rounded).
     */
    public static int dpToPx(Context context, int dp) {
        // Example: 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isDarkMode(Activity activity) {
        AppPreferences preferences = AppPreferences.getInstance(activity);
        boolean autoNightMode = false;
        // -1: night mode follows the system setting
        if (AppCompatDelegate.getDefaultNightMode() == -1)
            autoNightMode = true;
        // uiMode packs several fields, so the night bits are masked out before the comparison.
        boolean systemNightMode = (activity.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // A stored view mode of 1 forces dark mode. Otherwise dark mode applies only when
        // AppCompat follows the system and the system is in night mode.
        return preferences.getViewMode() == 1 ||
                (autoNightMode && systemNightMode);
    }

    public static boolean isTablet(Activity activity) {
        boolean sizeAsTab, tabletRes;
        // Either test alone marks a tablet. The diagonal comes from the real display metrics,
        // which include system bars.
        sizeAsTab = getScreenDiagonalInches(activity) > 7;
        tabletRes = activity.getResources().getBoolean(AppResources.bool.isTablet);
        return sizeAsTab || tabletRes;
    }

    /**
     * Returns screen diagonal in inches
     */
    public static double getScreenDiagonalInches(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // Pixels divided by dots per inch give the physical inches on each axis, and the diagonal
        // follows from Pythagoras.
        float yInches = dm.heightPixels / dm.ydpi;
        float xInches = dm.widthPixels / dm.xdpi;
        return Math.sqrt(xInches * xInches + yInches * yInches);
    }

    public static int getSizeForDensity(int iconTheme, boolean svgSupported,
                                        boolean vectorDrawableSupported, int densityDPI) {
        // Densities not listed fall back to a factor of 2, the same as 320 dpi.
        final float multiplier = densityDPI == 120 ? 0.75f : densityDPI == 160 ? 1
                : densityDPI == 213 || densityDPI == 240 ? 1.5f
                : densityDPI == 320 ? 2
                : densityDPI == 400 || densityDPI == 480 ? 3
                : densityDPI == 560 || densityDPI == 640 ? 4
                : 2;
        // Themes 1, 2 and 3 use 48 dp. Theme 4 uses 48 with SVG but without vector drawables, 96
        // without SVG, and otherwise 0, as every other theme does. Example: theme 4 without SVG at
        // 480 dpi gives 96 × 3 = 288.
        final int baseSizeDp = (iconTheme == 4 && svgSupported && !vectorDrawableSupported)
                || iconTheme == 1 || iconTheme == 3 || iconTheme == 2 ? 48
                : (iconTheme == 4 && !svgSupported) ? 96 : 0;
        int size;
        if (baseSizeDp != 0) size = (int) (multiplier * baseSizeDp);
        else size = 0;
        return size;
    }

    public static String getDensityQualifier(int density) {
        // Uses the same buckets as getSizeForDensity. Unknown values map to xhdpi, which matches
        // that method's fallback multiplier of 2.
        return density == 120 ? "ldpi"
                :  density == 160 ? "mdpi"
                : (density == 213 || density == 240) ? "hdpi"
                : density == 320 ? "xhdpi"
                : density == 400 || density == 480 ? "xxhdpi"
                : (density == 560 || density == 640) ? "xxxhdpi"
                : "xhdpi";
    }

}
