/*
 * Sets up process-wide services when the app process starts. onCreate registers this object with
 * the process lifecycle and stores the application context. It then sets up, in order: CipherUtils
 * mode, analytics identity, logging with an uncaught-exception handler, the image loader cache,
 * and one global RxJava error handler. Subclasses supply the API settings, app name, version key
 * and production flag through the abstract getters. They may also override the debug and log-level
 * defaults, and they can read isResumed to tell whether the app is in the foreground.
 */
package com.dorbetec.indramayu.core.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetec.indramayu.core.data.Profile;

import retrofit.RestAdapter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import unnamed.AppPreferences;
import unnamed.CipherUtils;
import unnamed.LogTree;
import unnamed.LogArchiver;
import unnamed.Analytics;
import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;
import unnamed.Logger2;
import unnamed.AppLifecycleObserver;

public abstract class GGIApplication extends Application implements AppLifecycleObserver {

	/**
	 * Fetched once in onCreate before initAnalytics runs; both initAnalytics and its asynchronous
	 * completion callback write through it.
	 */
	private FirebaseAnalytics analytics;

	/**
	 * Starts false, is set true by onForeground and false by onBackground, and is not written
	 * anywhere else in this class.
	 */
	protected boolean isResumed;

	/**
	 * Null until onCreate runs; every init step below reads it, so they must run after it is
	 * assigned.
	 */
	private Context appContext;

	public Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Observes the lifecycle of the whole process rather than of any single activity.
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

		appContext = this.getApplicationContext();

		analytics = FirebaseAnalytics.getInstance(appContext);
		// isProduction is called from this class's onCreate, so a subclass must answer it before
		// any of its own setup that follows super.onCreate().
		CipherUtils.INSTANCE.setProduction(isProduction());

		// analytics and appContext must already be assigned here, because initAnalytics reads
		// both.
		initAnalytics();
		initLogging();
		initHttpCache();

		// RxJava 1 accepts only one registered error handler and throws if another is already set,
		// so any earlier registration in this process is cleared first.
		RxJavaPlugins.getInstance().reset();
		RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
			@Override
			public void handleError(Throwable e) {
				// Only the message goes through Logger2; the full stack trace goes to standard
				// error.
				Logger2.error("RxJava Error:", e.getMessage());
				e.printStackTrace();
			}
		});
	}

	@Override
	public void onForeground(Lifecycle.Event activityEvent) {
		isResumed = true;
	}

	@Override
	public void onBackground(Lifecycle.Event activityEvent) {
		isResumed = false;
	}

	public abstract String getApiBaseUrl();

	public abstract String getApiKey();

	public abstract String getAppName();

	public abstract String getVersionKey();

	/**
	 * Decides the CipherUtils production mode and whether the log archiver gets debug mode.
	 */
	public abstract boolean isProduction();

	/**
	 * Defaults to false and is handed to the LogTree once at startup, so a later change has no
	 * effect on logging.
	 */
	public boolean isDebugMode() {
		return false;
	}

	/**
	 * Defaults to BASIC and is not read within this class; subclasses may override it for more or
	 * less HTTP logging.
	 */
	public RestAdapter.LogLevel getLogLevel() {
		return RestAdapter.LogLevel.BASIC;
	}

	private void initAnalytics() {
		// Stays empty when the package lookup fails, so Analytics is still initialised, just with
		// a blank version.
		String appVersion = "";
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Analytics.getInstance(this).init(getVersionKey(), appVersion);

		String sessionId = AppPreferences.getInstance(this).getSession().getSessionId();
		// A null or empty stored session id leaves the analytics session id unset.
		if (!TextUtils.isEmpty(sessionId)) {
			Analytics.getInstance(this).setSessionId(sessionId);
		}

		// The last stored coordinates are passed as they are, with no check here for whether a
		// location was ever saved.
		Analytics.getInstance(this).setLocation(AppPreferences.getInstance(this).getLastLocationLatitude(), AppPreferences.getInstance(this).getLastLocationLongitude());

		// send device ID
		long deviceIdentifierId = AppPreferences.getInstance(appContext).getDeviceIdentifierId();
		// With -1 stored, none of the user id, device_id or profile properties below are sent.
		if (deviceIdentifierId != -1) {
			FirebaseAnalytics.getInstance(appContext).getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
				@Override
				public void onComplete(Task<String> task) {
					// This runs asynchronously, possibly after onCreate returns. The result of
					// task.getResult() becomes the user id only when task.isSuccessful() is true.
					if (task.isSuccessful()) {
						String token = task.getResult();
						analytics.setUserId(token);
					}
				}
			});
			// The identifier is sent as text, so 42 becomes the property value "42".
			analytics.setUserProperty("device_id", Long.toString(deviceIdentifierId));

			Profile profile = AppPreferences.getInstance(appContext).getProfile();
			// A profile id of -1 sends "0" for both properties, so once a device identifier exists
			// both properties always get a value.
			if (profile.getId() != -1) {
				// sgi_id comes from the number on the profile's priv card, while sgi_user_id is
				// the numeric profile id converted to text.
				analytics.setUserProperty("sgi_id", profile.getPrivCard().getNumber());
				analytics.setUserProperty("sgi_user_id", Long.toString(AppPreferences.getInstance(appContext).getProfile().getId()));
			} else {
				analytics.setUserProperty("sgi_id", "0");
				analytics.setUserProperty("sgi_user_id", "0");
			}
		}
	}

	private void initLogging() {
		// The tree is planted before the crash handler is installed, so the handler's
		// Logger2.error call has somewhere to write.
		Logger2.plant(new LogTree(appContext, isDebugMode()));
		initCrashHandler();

		// init log archiver
		LogArchiver logArchiver = new LogArchiver(appContext);
		// The archiver starts in every build; only non-production builds also switch on its debug
		// mode.
		logArchiver.start();
		// getApplicationContext returns this Application object, so the cast to this class
		// succeeds.
		if (!((GGIApplication) appContext).isProduction()) {
			logArchiver.enableDebug();
		}
	}

	private void initHttpCache() {
		// Image disk cache capped at 1024 * 1024 * 40 = 41,943,040 bytes (40 MiB).
		OkHttp3Downloader httpCache = new OkHttp3Downloader(appContext, 1024 * 1024 * 40);

		Picasso.Builder builder = new Picasso.Builder(appContext);
		builder.downloader(httpCache);
		Picasso il = builder.build();
		// The global loader is set only when build() returns one. Picasso keeps one loader per
		// process: when the process already has one (it outlived an Application, as under a test
		// runner), that one stays.
		if (il != null) {
			try {
				Picasso.setSingletonInstance(il);
			} catch (IllegalStateException e) {
				// Startup goes on with the existing loader; the clash is only logged.
				Logger2.log("app::Image loader already set: %s", e.getMessage());
			}
		}
	}

	private void initCrashHandler() {
		// The previous handler is captured before being replaced, so it still runs after the crash
		// is logged.
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				Logger2.error(e, "app::UNCAUGHT EXCEPTION");
				// With no previous handler, the exception is only logged.
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(t, e);// call default
				}
			}
		});
	}
}
