package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Switch of the older generation's automatic sync (the offer reminders it schedules), kept in the
 * app's preferences; {@link AppConfigProvider#isAutoSyncEnabled()} reports it.
 */
public class ReminderScheduler {

    private static final String PREFS = "legacy_sync";
    private static final String KEY_ENABLED = "auto_sync_enabled";

    private final SharedPreferences preferences;

    public ReminderScheduler(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public boolean isEnabled() {
        return preferences.getBoolean(KEY_ENABLED, false);
    }
}
