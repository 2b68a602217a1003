// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics, not served
// here): keeps the user id and user properties in memory, writes events to logcat instead of
// sending them, and keeps an app instance id generated once for this installation.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final String PREFS = "com.google.firebase.analytics.standin";
    private static final String KEY_INSTANCE_ID = "app_instance_id";

    private static FirebaseAnalytics instance;

    private final Context context;
    private final Map<String, String> userProperties = new HashMap<>();
    private String userId;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new application context, as a test runner makes, gets a fresh instance without the
        // user id or user properties, while the real getInstance keeps its first instance for the
        // whole process.
        if (instance == null || instance.context != appContext) {
            instance = new FirebaseAnalytics(appContext);
        }
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
        Log.d(TAG, "setUserId: " + id);
    }

    public void setUserProperty(String name, String value) {
        synchronized (userProperties) {
            if (value == null) {
                userProperties.remove(name);
            } else {
                userProperties.put(name, value);
            }
        }
        Log.d(TAG, "setUserProperty: " + name + "=" + value);
    }

    public void logEvent(String name, Bundle params) {
        // Events are only logged at debug level, where the real class sends them to Analytics.
        Log.d(TAG, "logEvent: " + name + " " + params + " user=" + userId);
    }

    public Task<String> getAppInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id;
        synchronized (FirebaseAnalytics.class) {
            id = prefs.getString(KEY_INSTANCE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_INSTANCE_ID, id).apply();
            }
        }
        return Tasks.forResult(id);
    }
}
