package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value settings (UI indicator, feedback draft, inbox alert...) kept in the app's
 * default "<package>_preferences" file.
 */
public class PreferenceStore {
    private static final PreferenceStore instance = new PreferenceStore();

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor(Context context) {
        return prefs(context).edit();
    }

    /** 0 when not set. */
    public int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** false when not set. */
    public boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /** null when not set. */
    public String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** Stores a Boolean, Integer, Long, Float or String (as text for any other type); null removes. */
    public void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
