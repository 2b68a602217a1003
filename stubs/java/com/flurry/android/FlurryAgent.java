// Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent, not served here): it keeps
// the session state (started per context, continued across short pauses) and the user data, and
// writes events to logcat instead of sending them to Flurry.
package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static String apiKey;
    private static String versionName;
    private static boolean logEnabled;
    private static String userId;
    private static boolean reportLocation = true;
    private static float latitude;
    private static float longitude;
    private static byte gender = -1;
    private static int age;
    private static long continueSessionMillis = 10000L;
    private static FlurryAgentListener listener;

    private static int openContexts;
    private static long lastEndMillis = -1;
    private static boolean sessionActive;
    private static final Map<String, Long> timedEvents = new HashMap<>();

    private FlurryAgent() {
    }

    public static synchronized void init(Context context, String key) {
        apiKey = key;
        log("init " + key + " version " + versionName);
    }

    public static synchronized void setVersionName(String name) {
        versionName = name;
    }

    public static synchronized void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void setReportLocation(boolean report) {
        reportLocation = report;
    }

    public static synchronized void setLocation(float lat, float lon) {
        latitude = lat;
        longitude = lon;
    }

    public static synchronized void setGender(byte g) {
        gender = g;
    }

    public static synchronized void setAge(int a) {
        age = a;
    }

    public static synchronized void setContinueSessionMillis(long millis) {
        continueSessionMillis = millis;
    }

    public static synchronized void setFlurryAgentListener(FlurryAgentListener l) {
        listener = l;
    }

    public static synchronized boolean isSessionActive() {
        return sessionActive;
    }

    public static void onStartSession(Context context) {
        FlurryAgentListener startedListener = null;
        synchronized (FlurryAgent.class) {
            if (apiKey == null) {
                throw new IllegalStateException("Flurry is not initialized, call FlurryAgent.init first");
            }
            openContexts++;
            long now = SystemClock.elapsedRealtime();
            boolean continued = sessionActive || (lastEndMillis >= 0 && now - lastEndMillis < continueSessionMillis);
            if (!sessionActive) {
                sessionActive = true;
                if (!continued) {
                    log("session started, user " + userId + ", location "
                            + (reportLocation ? "reported by device" : latitude + "," + longitude));
                }
            }
            startedListener = listener;
        }
        if (startedListener != null) {
            startedListener.onSessionStarted();
        }
    }

    public static synchronized void onEndSession(Context context) {
        if (openContexts > 0) {
            openContexts--;
        }
        if (openContexts == 0 && sessionActive) {
            sessionActive = false;
            lastEndMillis = SystemClock.elapsedRealtime();
            log("session paused");
        }
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        logEvent(eventId, parameters, false);
    }

    /**
     * Every report in this stub, whether an event, the end of a timed event or an error, only
     * reaches logcat, and only after setLogEnabled(true). The Flurry SDK sends these reports to
     * Flurry's servers.
     */
    public static synchronized void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        if (timed) {
            timedEvents.put(eventId, SystemClock.elapsedRealtime());
        }
        log("event " + eventId + (timed ? " (timed) " : " ") + parameters);
    }

    public static synchronized void endTimedEvent(String eventId) {
        Long start = timedEvents.remove(eventId);
        if (start != null) {
            log("event " + eventId + " ended after " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static synchronized void onError(String errorId, String message, Throwable throwable) {
        log("error " + errorId + ": " + message + " (" + throwable + ")");
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }
}
