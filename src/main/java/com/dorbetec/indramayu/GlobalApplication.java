package com.dorbetec.indramayu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.dorbetec.indramayu.core.app.GGIApplication;
import com.dorbetec.indramayu.worker.PeriodicWorker;

import java.util.concurrent.TimeUnit;

import unnamed.ApiBase;
import unnamed.AppPreferences;
import unnamed.Logger2;

/**
 * The app's Application (the concrete {@link GGIApplication}).
 * <p>
 * The backend address is a setting, looked up in this order: the Java system property
 * {@value #PROPERTY_API_BASE_URL}, the environment variable {@value #ENV_API_BASE_URL}, the
 * manifest meta-data {@value #META_API_BASE_URL}, else {@value #DEFAULT_API_BASE_URL} (a backend
 * on this machine). A run points the app at its backend through one of them.
 * <p>
 * It starts the app's periodic background work ({@link PeriodicWorker}). WorkManager is started by
 * its initializer in the manifest, or on first use with this class's configuration.
 */
public class GlobalApplication extends GGIApplication implements Configuration.Provider {

    public static final String PROPERTY_API_BASE_URL = "indramayu.api.base_url";
    public static final String ENV_API_BASE_URL = "INDRAMAYU_API_BASE_URL";
    public static final String META_API_BASE_URL = "com.dorbetec.indramayu.API_BASE_URL";
    public static final String DEFAULT_API_BASE_URL = "http://localhost:8080";

    /** Unique name of the periodic background work. */
    public static final String PERIODIC_WORK = "periodic_work";

    /** Analytics (Flurry) application key of this build. */
    private static final String VERSION_KEY = "INDRAMAYU_ANDROID";

    /** This build is a development build: logs stay exportable and the debug archive is on. */
    private static final boolean PRODUCTION = false;

    private static GlobalApplication instance;

    private String apiBaseUrl;

    /** Set once the app has been in the foreground in this process, i.e. its start-up screen ran. */
    private volatile boolean startedInForeground;

    public static GlobalApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        apiBaseUrl = resolveApiBaseUrl();
        super.onCreate();
        Logger2.log("app::Application created, API base URL %s", apiBaseUrl);
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(PERIODIC_WORK, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(PeriodicWorker.class, 15, TimeUnit.MINUTES).build());
    }

    /** The app's work runs in its one process, named after its package. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    @Override
    public void onForeground(Lifecycle.Event activityEvent) {
        super.onForeground(activityEvent);
        startedInForeground = true;
    }

    @Override
    public String getApiBaseUrl() {
        if (apiBaseUrl == null) {
            apiBaseUrl = resolveApiBaseUrl();
        }
        return apiBaseUrl;
    }

    /**
     * The app's server root: AppSyncManager builds the public policy pages from it, so it follows
     * the API base URL setting.
     */
    @Override
    public String getApiKey() {
        return getApiBaseUrl();
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getVersionKey() {
        return VERSION_KEY;
    }

    @Override
    public boolean isProduction() {
        return PRODUCTION;
    }

    /**
     * Whether the app went through its start-up in this process (it has been shown) and holds a
     * session. Until then a notification tap has to go through the splash screen.
     */
    public boolean isInitialized() {
        if (!startedInForeground) {
            return false;
        }
        String sessionId = AppPreferences.getInstance(this).getSession().getSessionId();
        return !TextUtils.isEmpty(sessionId);
    }

    /**
     * The server refused the session: local user data is wiped (as ApiBase does on an invalid
     * session), notifications are removed and the app starts again from its launcher screen, which
     * provisions a new session and asks the user to sign in.
     */
    public void handleInvalidSession(Activity activity) {
        Logger2.log("app::Invalid session, clearing user data and relaunching");
        clearUserData();
        NotificationManagerCompat.from(this).cancelAll();
        relaunch(activity);
    }

    /**
     * The session expired or is missing: user data stays, the app starts again from its launcher
     * screen, which renews the session.
     */
    public void handleSessionExpired(Activity activity) {
        Logger2.log("app::Session expired, relaunching");
        relaunch(activity);
    }

    /** Starts the launcher screen in a fresh task, closing every screen of the app. */
    public void relaunch(Activity activity) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finishAffinity();
    }

    /** Wipes the user's data and preferences, keeping the privacy valid date (ApiBase's job). */
    public void clearUserData() {
        new UserDataCleaner(this).clear();
    }

    private String resolveApiBaseUrl() {
        String url = System.getProperty(PROPERTY_API_BASE_URL);
        if (TextUtils.isEmpty(url)) {
            url = System.getenv(ENV_API_BASE_URL);
        }
        if (TextUtils.isEmpty(url)) {
            url = readMetaData(META_API_BASE_URL);
        }
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_API_BASE_URL;
        }
        // The API paths start with "/", so the base ends without one.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private String readMetaData(String key) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null ? metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Reaches ApiBase's clearUserData, which wipes the user tables and preferences. */
    private static final class UserDataCleaner extends ApiBase {
        UserDataCleaner(Context context) {
            super(context);
        }

        void clear() {
            clearUserData();
        }
    }
}
