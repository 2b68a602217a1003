// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig, not
// served here): there is no remote server, so it serves the app's in-app defaults, parsed from the
// defaults XML resource (<defaultsMap><entry><key/><value/></entry>...) given to setDefaults, and
// fetchAndActivate completes successfully with those defaults as the active values.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_REGEX = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context appContext = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new FirebaseRemoteConfig(appContext);
        }
        return instance;
    }

    /**
     * The settings are only kept for getConfigSettings: since no fetch is ever made, timeout and
     * minimum fetch interval change nothing, unlike in the real class.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        setConfigSettings(settings);
        return Tasks.forResult(null);
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }

    /** Replaces the defaults with the entries of the given XML resource. */
    public void setDefaults(int resourceId) {
        Map<String, String> parsed = parseDefaults(resourceId);
        synchronized (this) {
            defaults.clear();
            defaults.putAll(parsed);
        }
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        setDefaults(resourceId);
        return Tasks.forResult(null);
    }

    /**
     * No backend is reachable here: the fetch yields the defaults. The result tells whether the
     * active values changed.
     */
    public Task<Boolean> fetchAndActivate() {
        // The real call fetches from the backend, but here the active values just become a copy of
        // the defaults; with defaults {a=1} the first call yields true and the next false, until
        // setDefaults changes them.
        boolean changed;
        synchronized (this) {
            changed = !activated.equals(defaults);
            activated.clear();
            activated.putAll(defaults);
        }
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        String value = getValue(key);
        return value != null ? value : "";
    }

    public boolean getBoolean(String key) {
        String value = getValue(key);
        if (value != null) {
            if (TRUE_REGEX.matcher(value).matches()) {
                return true;
            }
            if (!FALSE_REGEX.matcher(value).matches()) {
                Log.w(TAG, String.format("Value \"%s\" of key \"%s\" is not a boolean", value, key));
            }
        }
        return false;
    }

    public long getLong(String key) {
        String value = getValue(key);
        try {
            return value != null ? Long.parseLong(value.trim()) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private synchronized String getValue(String key) {
        String value = activated.get(key);
        return value != null ? value : defaults.get(key);
    }

    private Map<String, String> parseDefaults(int resourceId) {
        Map<String, String> result = new HashMap<>();
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(resourceId);
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            result.put(key, value);
                        } else {
                            Log.w(TAG, "An entry in the defaults XML lacks a key or a value");
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not read the defaults XML resource " + resourceId, e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return result;
    }
}
