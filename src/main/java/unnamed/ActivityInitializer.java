package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Prepares a screen before its window is created (called ahead of super.onCreate): the display
 * mode the user chose in the settings (0 bright, 1 dark, 2 follow the system) is applied first, so
 * the first frame is drawn in that theme instead of being recreated once BaseActivity applies it.
 */
public class ActivityInitializer {

    public static void init(Activity activity) {
        switch (AppPreferences.getInstance(activity).getViewMode()) {
            case 0:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            default:
                break;
        }
    }
}
