/*
 * Wraps the Flurry analytics agent behind a process-wide singleton that also keeps the Flurry id,
 * a session id and a private-data flag in a preferences store whose strings are encrypted. init
 * must run first: it starts the agent and saves the app id, and every event this class logs goes
 * through buildParams, which throws until that id is saved. Timed events open a session when none
 * is active and are logged from the session-start listener. Ending a timed event also ends the
 * session. Screen and fragment helpers name events from the class's simple name with show_/hide_
 * or start_/stop_ prefixes, and agent failures are caught and logged under TAG.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Analytics {

  private static final String TAG = "egy";

  /**
   * Created by the first getInstance call; later calls reuse it and ignore the Context they pass.
   */
  private static Analytics instance;

  /**
   * Holds the saved Flurry id, session id and private-data flag under keys prefixed with
   * analytics_.
   */
  private BasePreferences prefs;
  private Context context;

  /**
   * A pair of zeros means no location was set: startSession then asks Flurry to report location
   * itself instead of sending these values.
   */
  private float latitude, longitude;
  /**
   * Fallback for getSessionId when nothing is saved; every getInstance call overwrites it.
   */
  private String sessionId;

  private Analytics(Context context) {
    prefs = StandardPreferences.getInstance(context, "_stdanalytics");
    this.context = context;
  }

  public static synchronized Analytics getInstance(Context context) {
    return Analytics.getInstance(context, null);
  }

  /**
   * Each call replaces sessionId with deviceId, so calling the one-argument overload resets it to
   * null; the Context is only used when the instance is first built.
   */
  public static synchronized Analytics getInstance(Context context, String deviceId) {
    if (instance == null) {
      instance = new Analytics(context);
    }
    instance.sessionId = deviceId;
    return instance;
  }

  /**
   * Saving the app id as the Flurry id is what lets buildParams, and so every event call, proceed.
   */
  public void init(String appId, String versionName) {
    FlurryAgent.setVersionName(versionName);
    FlurryAgent.setLogEnabled(true);
    FlurryAgent.init(context, appId);
    setFlurryId(appId);
  }

  public void setFlurryId(String flurryId) {
    if (prefs != null) {
      prefs.putString("analytics_flurry_id", flurryId);
    }
  }

  public String getFlurryId() {
    if (prefs != null) {
      return prefs.getString("analytics_flurry_id", "");
    }
    return "";
  }

  public void setSessionId(String sessionId) {
    if (prefs != null) {
      prefs.putString("analytics_session_id", sessionId);
    }
  }

  /**
   * A saved session id wins; otherwise the in-memory one, or an empty string if that is null. The
   * device id is used only when no preferences store exists.
   */
  public String getSessionId() {
    if (prefs != null) {
      return prefs.getString("analytics_session_id", sessionId != null ? sessionId : "");
    } else {
      return DeviceUtils.getDeviceId(context);
    }
  }

  public void setSendPrivateData(boolean flag) {
    if (prefs != null) {
      prefs.putBoolean("analytics_send_private_data", flag);
    }
  }

  public boolean isSendPrivateData() {
    if (prefs != null) {
      return prefs.getBoolean("analytics_send_private_data", false);
    }
    return false;
  }

  public void setLocation(float latitude, float longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  /**
   * Base parameters sent with every event. Throws IllegalStateException while no Flurry id is
   * saved; callers catch it, so the event is dropped and only logged. Device, user, model and
   * carrier entries are added only when private data is allowed; with it off the map holds just
   * app_version and timestamp (epoch millis at build time).
   */
  private Map<String, String> buildParams() {
    if (DeviceUtils.isBlank(getFlurryId())) {
      throw new IllegalStateException("No Flurry ID initialized, please call init method first");
    }
    Map<String, String> params = new HashMap<String, String>();
    if (isSendPrivateData()) {
      params.put("device_id", DeviceUtils.getDeviceId(context));
      params.put("user_id", getSessionId());
      params.put("device_model", Build.MODEL);
      params.put("carrier", DeviceInfo3.getOperatorName(context));
    }
    params.put("app_version", String.valueOf(DeviceInfo3.getVersionCode(context)));
    params.put("timestamp", String.valueOf(Calendar.getInstance().getTimeInMillis()));
    return params;
  }

  public final void startSession(Context context) {
    startSession(context, (SessionCallback) null);
  }

  /**
   * Adapts a SessionCallback to the listener form; the callback, if any, runs from Flurry's
   * onSessionStarted.
   */
  public final void startSession(Context context, final SessionCallback callback) {
    startSession(context, new FlurryAgentListener() {
      @Override
      public void onSessionStarted() {
        if (callback != null) {
          callback.onReady();
        }
      }
    });
  }

  /**
   * Any agent exception is logged and swallowed, in which case the listener may never be called
   * and an event waiting on it is not logged.
   */
  @Deprecated
  public final void startSession(Context context, FlurryAgentListener listener) {
    try {
      FlurryAgent.setUserId(getSessionId());
      if (latitude == 0 && longitude == 0) {
        FlurryAgent.setReportLocation(true);
      } else {
        FlurryAgent.setReportLocation(false);
        FlurryAgent.setLocation(latitude, longitude);
      }
      FlurryAgent.setFlurryAgentListener(listener);
      FlurryAgent.onStartSession(context);
      // Continue-session interval of 5 × 60 × 1000 = 300000 ms, that is five minutes, set after
      // the session is opened.
      FlurryAgent.setContinueSessionMillis(5 * 60 * 1000);
    } catch (Exception e) {
      Log.e(TAG, "--## startSession", e);
    }
  }

  public final void endSession(Context context) {
    try {
      FlurryAgent.onEndSession(context);
    } catch (Exception e) {
      Log.e(TAG, "--## stopSession", e);
    }
  }

  /*
    Fragment view trackers
   */

  @Deprecated
  public final void trackFragmentShow(Fragment fragment) {
    logFragmentShow(fragment);
  }

  public final void logFragmentShow(Fragment fragment) {
    trackFragmentShow(fragment, null);
  }

  /**
   * Starts a timed event named show_ plus the fragment's simple class name, e.g.
   * show_HomeFragment, using the fragment's activity as the session context; getActivity returns
   * null for a detached fragment.
   */
  public final void trackFragmentShow(Fragment fragment, Map<String, String> userParams) {
    String eventName = String.format("show_%s", fragment.getClass().getSimpleName());
    startTimedEvent(fragment.getActivity(), eventName, userParams);
  }

  @Deprecated
  public final void endFragmentShow(Fragment fragment) {
    endFragmentShowTimed(fragment);
  }

  public final void endFragmentShowTimed(Fragment fragment) {
    endFragmentShow(fragment, null);
  }

  /**
   * Logs hide_<class> as a plain event, then ends the show_<class> timed event that
   * trackFragmentShow began; the names must match exactly for the timed event to close. This also
   * ends the session, through endTimedEvent.
   */
  public final void endFragmentShow(Fragment fragment, Map<String, String> userParams) {
    logEvent(String.format("hide_%s", fragment.getClass().getSimpleName()), userParams);
    endTimedEvent(fragment.getActivity(), String.format("show_%s", fragment.getClass().getSimpleName()));
  }

  /*
    Event tracker
   */

  public final void startScreen(Context context) {
    startScreen(context, (Map<String, String>) null);
  }

  /**
   * An Activity yields show_<class> and a Service start_<class>; any other Context throws
   * RuntimeException before anything is logged, and this method does not catch it.
   */
  public final void startScreen(Context context, Map<String, String> userParams) {
    String eventName = null;
    if (DeviceUtils.isActivity(context)) {
      eventName = String.format("show_%s", context.getClass().getSimpleName());
    } else
    if (DeviceUtils.isService(context)) {
      eventName = String.format("start_%s", context.getClass().getSimpleName());
    }
    if (eventName == null) {
      throw new RuntimeException("Analytics.start(Context, Location, Map) should be called from Activity or Service");
    }
    startEvent(context, eventName, userParams);
  }

  @Deprecated
  public final void startEvent(Context context, String eventName, Map<String, String> params) {
    startTimedEvent(context, eventName, params);
  }

  public final void startTimedEvent(Context context, final String eventName, final Map<String, String> params) {
    try {
      // Parameters are built now, so the timestamp reflects this call even when the event is
      // logged later from the session callback; caller entries overwrite base ones with the same
      // key.
      final Map<String, String> currParams = buildParams();
      if (params != null) {
        currParams.putAll(params);
      }
      // With no active session the event is deferred: a session is started and the event is logged
      // once it reports started.
      if (FlurryAgent.isSessionActive()) {
        FlurryAgent.logEvent(eventName, currParams, true);
      } else {
        startSession(context, new SessionCallback() {
          @Override
          public void onReady() {
            FlurryAgent.logEvent(eventName, currParams, true);
          }
        });
      }
    } catch (Exception e) {
      Log.e(TAG, "--## start", e);
    }
  }

  public final void stopScreen(Context context) {
    stopScreen(context, (Map<String, String>) null);
  }

  /**
   * Uses the same naming rules as startScreen, so the timed event it ends is the one startScreen
   * began: show_/hide_ for an Activity, start_/stop_ for a Service. The stop event is logged
   * before the context check.
   */
  public final void stopScreen(Context context, Map<String, String> userParams) {
    String startTag = null;
    String stopTag = null;
    if (DeviceUtils.isActivity(context)) {
      startTag = String.format("show_%s", context.getClass().getSimpleName());
      stopTag = String.format("hide_%s", context.getClass().getSimpleName());
    } else
    if (DeviceUtils.isService(context)) {
      startTag = String.format("start_%s", context.getClass().getSimpleName());
      stopTag = String.format("stop_%s", context.getClass().getSimpleName());
    }
    logEvent(stopTag, userParams);
    if (startTag == null || stopTag == null) {
      throw new RuntimeException("Analytics.stop(Context) should be called from Activity or Service");
    }
    stopEvent(context, startTag);
  }

  @Deprecated
  public final void stopEvent(Context context, String eventName) {
    endTimedEvent(context, eventName);
  }

  /**
   * Ends the named timed event and then also ends the Flurry session for the given context.
   */
  public final void endTimedEvent(Context context, String eventName) {
    try {
      FlurryAgent.endTimedEvent(eventName);
      FlurryAgent.onEndSession(context);
    } catch (Exception e) {
      Log.e(TAG, "--## stop", e);
    }
  }

  /**
   * Logs an untimed event with the base parameters merged with the caller's; unlike
   * startTimedEvent it does not open a session first.
   */
  public final void logEvent(String eventName, Map<String, String> params) {
    try {
      Map<String, String> currParams = buildParams();
      if (params != null) {
        currParams.putAll(params);
      }
      FlurryAgent.logEvent(eventName, currParams);
    } catch (Exception e) {
      Log.e(TAG, "--## recordEvent", e);
    }
  }


}
