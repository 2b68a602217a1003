package com.dorbetec.indramayu.core.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetec.indramayu.core.data.Profile;

import retrofit.RestAdapter;

import unnamed.OnCompleteListener;
import unnamed.Task;
import unnamed.DiskCache;
import unnamed.ImageLoader;
import unnamed.AppPreferences;
import unnamed.CipherUtils;
import unnamed.LogTree;
import unnamed.LogArchiver;
import unnamed.Analytics;
import unnamed.RxErrorHandler;
import unnamed.RxHandler;
import unnamed.Logger2;
import unnamed.AppLifecycleObserver;
import unnamed.ActivityEvent;
import unnamed.Injector;

/**
 * Base Application for the app. Subclasses supply the API base URL, API key, app name, version key
 * and production flag. It also tracks foreground state through the lifecycle observer callbacks.
 */
public abstract class GGIApplication extends Application implements AppLifecycleObserver {

	private FirebaseAnalytics analytics;

	protected boolean isResumed;

	private Context appContext;

	public Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers this object for lifecycle events, so isResumed follows
		// onForeground/onBackground from here on.
		Injector.get().getLifecycle().addObserver(this);

		appContext = this.getApplicationContext();

		analytics = FirebaseAnalytics.getInstance(appContext);
		// The production flag goes to CipherUtils before any init step below runs.
		CipherUtils.INSTANCE.setProduction(isProduction());

		initAnalytics();
		// Logging is set up after analytics, so anything initAnalytics logs goes out before a
		// LogTree is planted.
		initLogging();
		initHttpCache();

		RxHandler.getInstance().reset();
		// Rx errors are logged and printed only; they are not rethrown.
		RxHandler.getInstance().registerErrorHandler(new RxErrorHandler() {
			@Override
			public void onRxError(Throwable e) {
				Logger2.error("RxJava Error:", e.getMessage());
				e.printStackTrace();
			}
		});
	}

	@Override
	public void onForeground(ActivityEvent activityEvent) {
		isResumed = true;
	}

	@Override
	public void onBackground(ActivityEvent activityEvent) {
		isResumed = false;
	}

	public abstract String getApiBaseUrl();

	public abstract String getApiKey();

	public abstract String getAppName();

	public abstract String getVersionKey();

	public abstract boolean isProduction();

	public boolean isDebugMode() {
		return false;
	}

	public RestAdapter.LogLevel getLogLevel() {
		return RestAdapter.LogLevel.BASIC;
	}

	private void initAnalytics() {
		// If the package lookup fails, appVersion stays empty and analytics is still initialised
		// with it.
		String appVersion = "";
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Analytics.getInstance(this).init(getVersionKey(), appVersion);

		String sessionId = AppPreferences.getInstance(this).getSession().getId();
		// A stored session id is forwarded only when it is non-empty.
		if (!TextUtils.isEmpty(sessionId)) {
			Analytics.getInstance(this).setSessionId(sessionId);
		}

		Analytics.getInstance(this).setLocation(AppPreferences.getInstance(this).getLastLocationLatitude(), AppPreferences.getInstance(this).getLastLocationLongitude());

		// send device ID
		long deviceIdentifierId = AppPreferences.getInstance(appContext).getDeviceIdentifierId();
		// -1 means no device identifier is stored. In that case no Firebase user id or user
		// properties are set at all.
		if (deviceIdentifierId != -1) {
			FirebaseAnalytics.getInstance(appContext).getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
				@Override
				public void onComplete(Task<String> task) {
					// This runs asynchronously, possibly after onCreate returns. The result of
					// task.b() becomes the user id only when task.e() is true.
					if (task.e()) {
						String token = task.b();
						analytics.setUserId(token);
					}
				}
			});
			analytics.setUserProperty("device_id", Long.toString(deviceIdentifierId));

			Profile profile = AppPreferences.getInstance(appContext).getProfile();
			// -1 means no profile. The sgi properties are then set to "0" rather than left unset.
			if (profile.getId() != -1) {
				analytics.setUserProperty("sgi_id", profile.getPrivCard().getSgiId());
				analytics.setUserProperty("sgi_user_id", Long.toString(AppPreferences.getInstance(appContext).getProfile().getId()));
			} else {
				analytics.setUserProperty("sgi_id", "0");
				analytics.setUserProperty("sgi_user_id", "0");
			}
		}
	}

	private void initLogging() {
		// The tree is planted before the crash handler is installed, because that handler logs
		// through Logger2.
		Logger2.plant(new LogTree(appContext, isDebugMode()));
		initCrashHandler();

		// init log archiver
		LogArchiver logArchiver = new LogArchiver(appContext);
		logArchiver.start();
		// The cast holds because appContext is this Application's own application context.
		if (!((GGIApplication) appContext).isProduction()) {
			logArchiver.enableDebug();
		}
	}

	private void initHttpCache() {
		// 1024 * 1024 * 40 = 41,943,040 bytes (40 MiB) of disk cache.
		DiskCache httpCache = new DiskCache(appContext, 1024 * 1024 * 40);

		ImageLoader.Builder builder = new ImageLoader.Builder(appContext);
		builder.setDiskCache(httpCache);
		ImageLoader il = builder.build();
		// The global loader is replaced only when build() returns one.
		if (il != null) {
			ImageLoader.setInstance(il);
		}
	}

	private void initCrashHandler() {
		// The previous default handler is kept and called after logging, so normal crash handling
		// still runs. If none was set, the exception is only logged.
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				Logger2.error(e, "app::UNCAUGHT EXCEPTION");
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(t, e);// call default
				}
			}
		});
	}
}
