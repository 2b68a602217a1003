/*
 * Runs the app's launch screen. On creation it sets up remote config, picks the splash layout and
 * builds three reusable dialogs, and for users with promo enabled it starts a merged background
 * data sync whose outcome is stored as a result code. Each resume walks a chain of checks: phone
 * state permissions on older Android, app version, overlay permission, then device integrity and
 * provisioning. Each step calls the next from its success callback, and failures open one of the
 * dialogs instead. Provisioning ends in scheduleNavigation, which waits out a minimum display time
 * before choosing the next screen, or building one from notification extras, and finishing this
 * activity.
 */
package com.dorbetec.indramayu.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.AppUpdate;
import com.dorbetec.indramayu.core.data.FirstNotification;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.PaysgiftVoucher;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.VidioContent;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.entertainment.VidioDetailActivity;
import com.dorbetec.indramayu.view.game.GameWebViewActivity;
import com.dorbetec.indramayu.view.inbox.InboxActivity;
import com.dorbetec.indramayu.view.offer.OfferDetailActivity;
import com.dorbetec.indramayu.view.offer.OfferNewsWebViewActivity;
import com.dorbetec.indramayu.view.offer.OfferValidationActivity;
import com.dorbetec.indramayu.view.offer.OfferWebViewActivity;
import com.dorbetec.indramayu.view.profile.OpeningProfileActivity;
import com.dorbetec.indramayu.view.voucher.VoucherListActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import unnamed.BaseUrlSync;
import unnamed.DealsCategoryRepository;
import unnamed.DeviceIdRepository;
import unnamed.ProfileService;
import unnamed.OfferSyncManager;
import unnamed.VoucherService;
import unnamed.AppSyncManager;
import unnamed.SocialMediaAuth;
import unnamed.ProfileService2;
import unnamed.VideoContentService;
import unnamed.VideoPackageService;
import unnamed.AnalyticsTracker;
import unnamed.DeviceIntegrityChecker;
import unnamed.ResultCallback;
import unnamed.PermissionLists;
import unnamed.AppPreferences;
import unnamed.SyncAlarmScheduler;
import unnamed.LocalAutoTimeErrorException;
import unnamed.LocalException;
import unnamed.LocalNetworkErrorException;
import unnamed.RetrofitServerException;
import unnamed.ServerMaintenanceException;
import unnamed.ServerInvalidSessionException;
import unnamed.ServerSessionExpiredException;
import unnamed.PermissionUtils;
import unnamed.DisplayUtils;
import unnamed.DeviceInfo2;
import unnamed.TimeUtils;
import unnamed.UrlUtils;
import unnamed.DialogBuilder;
import rx.Observable;
import rx.Subscriber;
import unnamed.Logger;
import androidx.core.app.NotificationManagerCompat;
import unnamed.ActivityInitializer;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Navigator;

public class SplashActivity extends BaseActivity {

    /**
     * Fragment tag under which the update dialog is shown in checkAppVersion.
     */
    private final String updaterTag = "UPDATER_TAG";
    ImageView splashImage;
    private DeviceIdRepository deviceRegistrar;
    private DialogBuilder provisioningDialog;
    private DialogBuilder errorDialog;
    private DialogBuilder permissionDialog;

    private GlobalApplication app;
    private ProfileService2 userSession;

    private ProfileService accountRepository;
    private BaseUrlSync appDataStore;
    private FirebaseAnalytics analytics;

    /**
     * Feature list passed to the offer sync in createSyncObservable. onCreate widens it with
     * PRIVILEGE for logged-in users before any sync can start, so the sync must be started only
     * after that login check.
     */
    protected String syncFeatures = "GIFT+LIFE+ADS+PORTAL+GROUP_LIFE+GROUP_GIFT";

    private OfferSyncManager offerRepository;
    private DealsCategoryRepository settingsRepository;
    private VideoContentService configRepository;
    private VideoPackageService cacheRepository;
    private VoucherService sessionRepository;

    private AppSyncManager appUpdater;

    /**
     * Set in onActivityResult for request codes 101 and 104 and cleared by the next onResume. The
     * result handler has already moved the check chain forward, and onActivityResult runs before
     * onResume, so this stops onResume from starting the chain a second time.
     */
    private boolean resumeHandledByResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInitializer.init(this);
        super.onCreate(savedInstanceState);
        offerRepository = new OfferSyncManager(activity);
        settingsRepository = new DealsCategoryRepository(activity);
        configRepository = new VideoContentService(activity);
        cacheRepository = new VideoPackageService(activity);
        sessionRepository = new VoucherService(activity);
        app = (GlobalApplication) activity.getApplication();

        accountRepository = new ProfileService(activity);
        deviceRegistrar = new DeviceIdRepository(activity);

        analytics = FirebaseAnalytics.getInstance(activity);

        appDataStore = new BaseUrlSync(activity);

        // The listener below is registered with this activity as its scope, so it is dropped if
        // the activity stops before the fetch completes.
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults come from the XML resource until a fetch succeeds.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    Logger.log("sync::Config params updated: " + updated);
                    Logger.log("sync::Fetch and activate succeeded");

                    // The auto-notification date checker is scheduled only after a successful
                    // fetch and activate. A failed fetch only logs.
                    SyncAlarmScheduler.getInstance(activity).scheduleAutoNotificationDateChecker();

                } else {
                    Logger.log("sync::Fetch failed");
                }
            }
        });

        if (DisplayUtils.isDarkMode(activity)) {
            // Mode 2 is the library's always-night mode, so the app follows the dark-mode state
            // found at launch.
            AppCompatDelegate.setDefaultNightMode(2);
        }

        // Splash screen view
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Pre-S devices get the older splash layout. From S onward the alternate layout is
            // used.
            setContentView(R.layout.activity_splash);
        } else {
            setContentView(R.layout.activity_splash_s);
        }

        // The image's drawable must be an AnimationDrawable, because startLogoAnimation casts it.
        splashImage = (ImageView) findViewById(R.id.img_splash);

        // Payload later sent with the open_app event by trackOfferSource in the FCM forwarding
        // branch of checkProvisioning.
        analyticPayload = "splash";

        DeviceInfo2.fetchAdvertisingIdAsync(activity);

        appUpdater = new AppSyncManager(this);
        // When resetRequestClient returns true the event is marked open_app here; otherwise it is
        // set later, after the FCM token is forwarded.
        if (appUpdater.resetRequestClient()) {
            analyticEvent = "open_app";
        }

        userSession = new ProfileService2(this);

        // Logged-out users get the placeholder "0" for both analytics identifiers. Real values are
        // set after the device id fetch in checkProvisioning.
        if (!userSession.isLoggedIn()){
            analytics.setUserProperty("sgi_id","0");
            analytics.setUserProperty("sgi_user_id", "0");
        }else{
            syncFeatures = "GIFT+LIFE+PRIVILEGE+ADS+PORTAL+GROUP_LIFE+GROUP_GIFT";
        }

        // The sync starts here only when resetRequestClient is true. Otherwise it starts from the
        // FCM success callback in checkProvisioning, so in both cases it runs at most once per
        // launch from these two sites.
        if (userSession.isPromoEnabled()) {
            if (appUpdater.resetRequestClient()) {
                notifyFragmentsConfigChanged();
            }
        }

        // All three dialogs must exist before any callback below can show them, so this has to run
        // in onCreate and not lazily.
        showAutoTimeDialog(savedInstanceState);

        if (!PermissionUtils.arePermissionsGranted(activity, PermissionLists.notificationPermissions)) {
            // Records that notification permissions were missing at launch. The flag is only
            // written here, never cleared.
            AppPreferences.getInstance(activity).saveNotificationPermissionCheck(true);
        }

    }

    /**
     * Runs the initial data sync, stores its result code and broadcasts it
     * once this screen is finishing or destroyed.
     */
    protected void notifyFragmentsConfigChanged() {
        // Marks in preferences that a splash sync was started, before its outcome is known.
        AppPreferences.getInstance(activity).saveSplashScreenResultCheck(true);

        // merge ends in onCompleted only after all five streams complete, and ends in onError as
        // soon as any one of them fails. Emitted items are ignored in onNext.
        Observable observable = createSyncObservable();
        observable.subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                final Intent intent = new Intent("com.dorbetec.indramayu.core.action.splash_screen_sync_success");
                // The broadcast goes out only if this screen is already finishing or gone, so the
                // next screen can react live. While the splash is still showing, only the stored
                // code below records the outcome.
                if (activity.isFinishing() || activity.isDestroyed()){
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }

                // Both paths store a code in the same preference, so a reader sees 900001 after
                // success or one of the 9004xx codes after failure.
                AppPreferences.getInstance(activity).saveSplashSyncResultCode(900001);
            }

            @Override
            public void onError(Throwable throwable) {
                final Intent intent = new Intent("com.dorbetec.indramayu.core.action.splash_screen_sync_error");

                // Each known exception type maps to its own code; for example, a
                // LocalNetworkErrorException stores 900402. Any other throwable, including ones
                // such as RetrofitServerException, falls to 900499.
                int errorCode;
                if (throwable instanceof ServerInvalidSessionException) {
                    errorCode = 900401;
                } else if (throwable instanceof LocalNetworkErrorException) {
                    errorCode = 900402;
                } else if (throwable instanceof ServerMaintenanceException) {
                    errorCode = 900403;
                } else if (throwable instanceof ServerSessionExpiredException) {
                    errorCode = 900404;
                } else if (throwable instanceof LocalAutoTimeErrorException) {
                    errorCode = 900405;
                } else {
                    errorCode = 900499;
                }

                // The extra carries the int code, not the throwable itself.
                intent.putExtra("extra_sync_error_throwable", errorCode);
                if (activity.isFinishing() || activity.isDestroyed()){
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }

                AppPreferences.getInstance(activity).saveSplashSyncResultCode(errorCode);
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The result handler already chose the next step, so this resume does nothing except clear
        // the flag.
        if (resumeHandledByResult) {
            resumeHandledByResult = false;
            return;
        }

        // Phone state permissions are required only up to Android P. On later versions the empty
        // array counts as all granted.
        String[] phoneStatePermissions = new String[]{};
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            phoneStatePermissions = PermissionLists.phoneStatePermissions;
        }

        // Only users who have finished the terms and have promo enabled go through the permission
        // check and logo animation. All others go straight to the version check.
        if (AppPreferences.getInstance(activity).isTncFinish() && userSession.isPromoEnabled()) {
            if (PermissionUtils.arePermissionsGranted(activity, phoneStatePermissions) || !AppPreferences.getInstance(activity).isTncFinish()) {
                AnalyticsTracker.setCollectionEnabled(this);
                startLogoAnimation();

                checkAppVersion();
            } else {
                String[] requiredPermissions = PermissionUtils.getDeniedPermissions(activity, phoneStatePermissions);

                // The answer comes back through onActivityResult with request code 101, and denied
                // permissions are read from its data.
                Navigator.requestPermissions(activity, requiredPermissions, null);
            }
        } else {
            // No animation is started on this path.
            checkAppVersion();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Must be set before the branches below, because they may start new work that the
        // following onResume would otherwise duplicate.
        resumeHandledByResult = requestCode == 101 || requestCode == 104;

        if (requestCode == 101) {
            // A denial result, or the user backing out, is treated as denial. Any other result
            // code continues to the version check.
            if (resultCode == 102 || resultCode == RESULT_CANCELED) {

                // A null data intent gives a null array, which goes to the permission dialog
                // branch.
                final String[] deniedPermissions = data != null ? data.getStringArrayExtra("RESULT_DENIED_PERMISSIONS") : null;

                // Denying only the notification permission is tolerated and the launch continues.
                // Any other denied permission blocks it with the permission dialog, whose only
                // button closes the app.
                if (deniedPermissions != null && deniedPermissions.length == 1 && deniedPermissions[0].equalsIgnoreCase("android.permission.POST_NOTIFICATIONS")) {
                    checkAppVersion();
                } else {
                    permissionDialog.setMessage(PermissionCheckerActivity.buildPermissionMessage(activity, deniedPermissions));
                    permissionDialog.show();
                }
            } else {
                checkAppVersion();
            }

        } else if (requestCode == 104) {
            // Returning from the overlay settings screen moves on to provisioning whether or not
            // the permission was granted.
            checkProvisioning();
        }
    }

    private void showOverlayPermissionDialog() {
        OverlayPermissionDialogFragment dialogFragment = new OverlayPermissionDialogFragment();
        // Either choice keeps the chain going. Confirm goes through the settings screen first and
        // reaches checkProvisioning from onActivityResult with code 104, while cancel calls it
        // directly.
        dialogFragment.setListener(new OverlayPermissionDialogFragment.ResultListener() {
            @Override
            public void onConfirm() {
                openOverlaySettings();
            }

            @Override
            public void onCancelled() {
                checkProvisioning();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "PERMISSION_OVERLAY_DIALOG_TAG");

    }

    /**
     * Builds the three dialogs reused by every failure path. Messages are overwritten before each
     * show, and listeners are fixed here except for errorDialog's, which checkProvisioning may
     * replace.
     */
    private void showAutoTimeDialog(Bundle savedInstanceState) {
        provisioningDialog = DialogBuilder.create(this);
        provisioningDialog.setBundle(savedInstanceState)
                .setMessage(getString(R.string.login_error_message_server_error))
                .setPositiveButton(getString(R.string.message_box_try_again))
                .setNegativeButton(getString(R.string.message_box_cancel));
        // The provisioning dialog is the retry dialog: try again reruns checkProvisioning, and
        // cancel finishes the activity.
        provisioningDialog.setPositiveListener(this::onRetryClick);
        provisioningDialog.setNegativeListener(this::onExitClick);
        provisioningDialog.prepare();

        errorDialog = DialogBuilder.create(this);
        errorDialog.setBundle(savedInstanceState)
                .setNegativeButton(getString(R.string.message_box_cancel))
                .setNegativeListener(this::onAutoTimeConfirm);
        errorDialog.prepare();

        permissionDialog = DialogBuilder.create(activity);
        permissionDialog.setBundle(savedInstanceState)
                .setMessage(getString(R.string.terms_conditions_error_message))
                .setNegativeButton(getString(R.string.message_box_ok))
                .setNegativeListener(this::onAutoTimeCancel);
        permissionDialog.prepare();
    }

    private void onRetryClick(View view) {
        // The retry starts before the dialog is dismissed. The check is asynchronous, so a new
        // failure can re-show the same dialog with a new message.
        checkProvisioning();
        provisioningDialog.dismiss();
    }

    private void onExitClick(View view) {
        activity.finish();
    }

    private void onAutoTimeConfirm(View v) {
        errorDialog.dismiss();
        finish();
    }

    private void onAutoTimeCancel(View view) {
        activity.finish();
    }

    @Override
    public void checkSessionTimeout() {
        // just skip session check
    }

    /**
     * A false result from the integrity check stops the launch with errorDialog. An error shows
     * either the retry dialog or errorDialog depending on its type. Success runs provisioning,
     * which always ends in scheduleNavigation except on the FCM forwarding error path.
     */
    private void checkProvisioning() {
        DeviceIntegrityChecker integrityChecker = new DeviceIntegrityChecker(this);
        integrityChecker.verify(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    // Provisioning and the longer splash time apply only to users who have
                    // finished the terms and have promo enabled.
                    final boolean provisioningRequired = AppPreferences.getInstance(activity).isTncFinish() && userSession.isPromoEnabled();
                    //自动跳转时间判断
                    int autoInterval = provisioningRequired ? 1000 : 200;
                    // Deadline for navigation. For example, with the 1000 ms interval, a device id
                    // fetch that takes 300 ms leaves a 700 ms delay, and one that takes 1500 ms
                    // gives -500, which scheduleNavigation clamps to 0.
                    final long nextTime = TimeUtils.currentTimeMillis() + autoInterval;

                    if (provisioningRequired) {
                        // The logo can be started both here and in onResume on the same launch.
                        startLogoAnimation();

                        if (appUpdater.resetRequestClient()) {
                            // A stored id of -1 means no device id has been saved yet, so it is
                            // fetched once and reused on later launches.
                            if (AppPreferences.getInstance(activity).getDeviceIdentifierId() == -1) {
                                deviceRegistrar.fetchDeviceId(new ResultCallback<Long>() {
                                    @Override
                                    public void onSuccess(Long result) {
                                        // The id is stored before analytics are updated, so a
                                        // later launch skips the fetch even if the steps below
                                        // fail.
                                        AppPreferences.getInstance(activity).saveDeviceIdentifierId(result);
                                        // The analytics user id is set asynchronously and
                                        // independently of navigation, which is scheduled without
                                        // waiting for it.
                                        FirebaseAnalytics.getInstance(activity).getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
                                            @Override
                                            public void onComplete(Task<String> task) {
                                                if (task.isSuccessful()) {
                                                    analytics.setUserId(task.getResult());
                                                }
                                            }
                                        });
                                        analytics.setUserProperty("device_id", Long.toString(result));

                                        Profile savedProfile = AppPreferences.getInstance(activity).getProfile();
                                        // A profile id of -1 counts as no saved profile, and the
                                        // placeholder "0" values are used instead.
                                        if (savedProfile.getId() != -1L){
                                            analytics.setUserProperty("sgi_id", savedProfile.getPrivCard().getNumber());
                                            analytics.setUserProperty("sgi_user_id", Long.toString(AppPreferences.getInstance(getApplicationContext()).getProfile().getId()));
                                        } else {
                                            analytics.setUserProperty("sgi_id","0");
                                            analytics.setUserProperty("sgi_user_id", "0");
                                        }

                                        scheduleNavigation(nextTime - TimeUtils.currentTimeMillis());
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        // A failed device id fetch does not block the launch.
                                        // Navigation is still scheduled, and the id is fetched
                                        // again on the next launch.
                                        scheduleNavigation(nextTime - TimeUtils.currentTimeMillis());
                                    }
                                });
                            } else {
                                scheduleNavigation(nextTime - TimeUtils.currentTimeMillis());
                            }
                        } else {
                            // When resetRequestClient is false, the FCM token must be forwarded
                            // first. The data sync and the open_app event are started only after
                            // it succeeds.
                            appUpdater.forwardFcmToken(new ResultCallback<Void>() {
                                @Override
                                public void onSuccess(Void result) {
                                    notifyFragmentsConfigChanged();
                                    analyticEvent = "open_app";
                                    // analyticOfferId is sent as it stands, since it is not set
                                    // anywhere here.
                                    AnalyticsTracker.trackOfferSource(activity, analyticEvent, analyticOfferId, analyticPayload);

                                    scheduleNavigation(nextTime - TimeUtils.currentTimeMillis());
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // Nothing is shown if the screen is already closing, so no
                                    // dialog opens on a finishing activity.
                                    if (!isFinishing()) {
                                        hideSplashImage();
                                        if (throwable instanceof LocalException) {
                                            final LocalException exception = (LocalException) throwable;
                                            // The local error is recorded as a fresh
                                            // LocalException carrying only its message, which is
                                            // also shown in the retry dialog.
                                            AnalyticsTracker.recordErrorMessage(new LocalException(exception.getErrorMessage()), exception.getErrorMessage());

                                            provisioningDialog.setMessage(exception.getErrorMessage())
                                                    .show();
                                        } else if (throwable instanceof ServerMaintenanceException) {
                                            final ServerMaintenanceException exception = (ServerMaintenanceException) throwable;
                                            AnalyticsTracker.recordErrorMessage(exception, "Server Maintenace");
                                            provisioningDialog.setMessage(exception.getErrorMessage())
                                                    .show();
                                        } else if (throwable instanceof RetrofitServerException) {
                                            final RetrofitServerException exception = (RetrofitServerException) throwable;
                                            AnalyticsTracker.recordErrorMessage(exception, "Server Exception");
                                            // A server error shows errorDialog, so no retry is
                                            // offered; its cancel button closes the app.
                                            errorDialog.setMessage(exception.getErrorMessage())
                                                    .show();
                                        } else {
                                            AnalyticsTracker.recordErrorMessage(throwable, "Provisioning Failed");
                                            provisioningDialog.setMessage(getString(R.string.login_error_message_server_error))
                                                    .show();
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        scheduleNavigation(nextTime - TimeUtils.currentTimeMillis());
                    }
                } else {
                    // An integrity failure gives no retry. Its dismiss button now clears user data
                    // and exits.
                    hideSplashImage();
                    errorDialog.setNegativeListener(this::onClearAndExit);
                    errorDialog.setMessage(integrityChecker.getErrorMessage())
                            .show();
                }
            }

            // Dismisses before clearing so that the progress dialog from clearAppDataAndExit
            // replaces this one.
            private void onClearAndExit(View view) {
                errorDialog.dismiss();
                clearAppDataAndExit();
            }

            @Override
            public void onError(Throwable throwable) {
                hideSplashImage();
                if (throwable instanceof LocalException) {
                    final LocalException exception = (LocalException) throwable;
                    AnalyticsTracker.recordErrorMessage(new LocalException(exception.getErrorMessage()), exception.getErrorMessage());

                    provisioningDialog.setMessage(exception.getErrorMessage())
                            .show();
                } else if (throwable instanceof ServerMaintenanceException) {
                    final ServerMaintenanceException exception = (ServerMaintenanceException) throwable;
                    AnalyticsTracker.recordErrorMessage(exception, "Server Maintenance");
                    provisioningDialog.setMessage(exception.getErrorMessage())
                            .show();
                } else if (throwable instanceof RetrofitServerException) {
                    final RetrofitServerException exception = (RetrofitServerException) throwable;
                    AnalyticsTracker.recordErrorMessage(exception, "Server Exception");
                    errorDialog.setMessage(exception.getErrorMessage())
                            .show();
                } else {
                    // For unknown errors the same localized message is used both for the recorded
                    // error and for the retry dialog.
                    AnalyticsTracker.recordErrorMessage(throwable, BaseActivity.getErrorMessage(activity, throwable));
                    provisioningDialog.setMessage(BaseActivity.getErrorMessage(activity, throwable))
                            .show();
                }
            }
        });
    }

    private void checkOverlayPermission() {
        // The overlay prompt appears only for users with finished terms and promo enabled who have
        // not granted the overlay permission. Everyone else goes straight to provisioning.
        if (!Settings.canDrawOverlays(activity) && AppPreferences.getInstance(activity).isTncFinish() && userSession.isPromoEnabled()) {
            showOverlayPermissionDialog();
        } else {
            checkProvisioning();
        }
    }

    private void checkAppVersion() {
        appUpdater.checkAppUpdate(new ResultCallback<AppUpdate>() {
            @Override
            public void onSuccess(AppUpdate result) {
                // The result is dropped if the screen closed while the check was running, so
                // nothing further in the chain starts.
                if (isFinishing()) {
                    return;
                }
                // When an update is offered, the chain pauses until the dialog's listener fires
                // and then continues with the overlay check.
                if (DeviceInfo2.isUpdateAvailable(activity, result)) {
                    hideSplashImage();
                    final UpdaterDialogFragment updaterDialog = new UpdaterDialogFragment();
                    updaterDialog.setUpdate(result);
                    updaterDialog.setListener(() -> {
                        checkOverlayPermission();
                    });
                    updaterDialog.show(((BaseActivity) activity).getSupportFragmentManager(), updaterTag);
                } else {
                    checkOverlayPermission();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // autoTimeDialog is shown for auto-time errors. All other failures show
                // errorDialog, which only lets the user close the app.
                if (throwable instanceof LocalAutoTimeErrorException) {
                    autoTimeDialog.show();
                } else {
                    AnalyticsTracker.recordErrorMessage(throwable, BaseActivity.getErrorMessage(activity, throwable));
                    errorDialog.setMessage(BaseActivity.getErrorMessage(activity, throwable))
                            .show();
                    Logger.log("retrofit::check version failed : %s", throwable.getMessage());
                }
            }
        });
    }

    private void scheduleNavigation(long timeout) {
        // Negative timeouts are clamped to 0. A Handler built with no arguments posts to the
        // looper of the calling thread, so this must be called from a thread that has one.
        new Handler().postDelayed(this::navigateToNextScreen, Math.max(timeout, 0));
    }

    private void navigateToNextScreen() {
        // A notification launch skips every other routing rule, including the terms check below.
        if (getIntent() != null && getIntent().getBooleanExtra("EXTRA_FROM_NOTIFICATION", false)) {
            Intent intent = buildNotificationIntent(getIntent());
            startActivity(intent);
        } else if (userSession.isPromoEnabled() && !AppPreferences.getInstance(activity).isTncFinish()) {
            // the walkthrough was closed before its terms were accepted: the terms come first
            Navigator.openTerms(activity);
        } else {
            if (userSession.isLoggedIn()){
                // A logged-in user gets promo enabled here, so later launches take the promo path
                // in onResume and checkProvisioning.
                userSession.setPromoEnabled(true);
                Navigator.openDashboard(activity);
            }else{
                // Logged-out users without promo go through the walkthrough. Those with promo go
                // to the dashboard, and the marketing flag is set the first time.
                if (!userSession.isPromoEnabled()){
                    Navigator.openWalkthrough(activity);
                }else{
                    if (!userSession.isLoggedIn() && !userSession.isMarketingEnabled()){
                        Navigator.openDashboard(activity);
                        userSession.setMarketingEnabled(true);
                    }else{
                        Navigator.openDashboard(activity);
                    }
                }
            }
        }

        // The splash always finishes after starting the next screen, so pressing back never
        // returns to it.
        activity.finish();
    }

    private void startLogoAnimation() {
        // Throws if the layout's drawable is not an AnimationDrawable.
        AnimationDrawable splashAnimation = (AnimationDrawable) splashImage.getDrawable();
        splashAnimation.start();
    }

    private void hideSplashImage() {
        splashImage.setVisibility(View.GONE);
    }

    private void openOverlaySettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // Opens the overlay settings page for this package only. The result returns with request
        // code 104, which onActivityResult turns into a provisioning check.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        startActivityForResult(intent, 104);
    }

    /**
     * The progress dialog stays up until the server logout call returns, and the same local
     * cleanup then runs on both success and error, so user data is always wiped and the screen
     * closes even if logout fails.
     */
    private void clearAppDataAndExit() {
        final DialogBuilder progressDialog = DialogBuilder.create(activity)
                .showLoading(true)
                .setTitle(getString(R.string.clear_data_progress_title))
                .setProgressMessage(getString(R.string.clear_data_progress_message))
                .prepare();
        progressDialog.show();
        accountRepository.logout(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Local user data is cleared before social sign-ins, cookies and notifications,
                // and the progress dialog is dismissed last.
                app.clearUserData();
                SocialMediaAuth.logoutAll(activity);
                // remove all cookies
                CookieManager.getInstance().removeAllCookie();

                NotificationManagerCompat.from(activity).cancelAll();
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onError(Throwable throwable) {
                app.clearUserData();
                SocialMediaAuth.logoutAll(activity);
                // remove all cookies
                CookieManager.getInstance().removeAllCookie();

                NotificationManagerCompat.from(activity).cancelAll();
                progressDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * The offer stream reads syncFeatures at subscription time, and the categories stream takes
     * the current dark-mode state, so both reflect the values at the moment
     * notifyFragmentsConfigChanged runs.
     */
    protected Observable createSyncObservable() {
        return Observable.merge(
                offerRepository.observeOffersFull(syncFeatures),
                settingsRepository.categoriesObservable(DisplayUtils.isDarkMode(activity)),
                configRepository.observeVideoContents(),
                cacheRepository.resetRequestClient(),
                sessionRepository.observeVouchers()
        );
    }

    /**
     * Helper method to build the activity intent for a notification that opened the app,
     * based on the content carried by the notification intent.
     *
     * @param intent intent from notification
     * @return activity intent ready to display based on its content
     */
    private Intent buildNotificationIntent(Intent intent) {
        // Stays as an intent with no target if none of the recognised extras is present. It is
        // still returned with the new-task flag.
        Intent targetIntent = new Intent();

        ProfileService2 mySession = new ProfileService2(this);
        // An incomplete profile for a logged-in user overrides any notification content and sends
        // the user to finish the profile first.
        if (mySession.isLoggedIn() && mySession.isProfileIncomplete()) {
            targetIntent = new Intent(this, OpeningProfileActivity.class);
            targetIntent.putExtra("extra.BUNDLE_SHOW_TOAST", true);
        } else if (intent.hasExtra("BUNDLE_OFFER")) {
            final Offer offer = intent.getParcelableExtra("BUNDLE_OFFER");
            final String actionType = intent.getStringExtra("EXTRA_ONDEMAND");
            // Any popup for this offer is dismissed before the target intent is built.
            sendDismissPopupBroadcast(this, offer.getOfferId());

            targetIntent = buildOfferIntent(this, offer);
            // The analytic source flag is copied over as a boolean, defaulting to false when
            // absent.
            targetIntent.putExtra("extra.analytic_source", intent.getBooleanExtra("extra.analytic_source", false));
            // Life or ads offers log two ads events. Portal offers with a web view log the portal
            // URL instead. Every offer then logs the open_app trigger.
            if (offer.isLifeOrAds()) {
                AnalyticsTracker.trackOfferAction(this, "ads_notification_action", offer.getOfferId(), null, null, "open", null, null, null);
                AnalyticsTracker.trackOfferAction(this, "ads_open", offer.getOfferId(), null, "ads_android_notif", "open", null, null, null);
            } else if (offer.isPortal() && offer.getViewProperties() != null && offer.getViewProperties().getWebView() != null) {
                AnalyticsTracker.trackPageLoad(this, "portal_click_url", offer.getOfferId(), offer.getViewProperties().getWebView().getUrl(), null, null, null, null);
            }
            AnalyticsTracker.trackOfferTrigger(this, "open_app", offer.getOfferId(), "android_notif", actionType, null);

        } else if (intent.hasExtra("extra.inbox")) {
            final Inbox inbox = intent.getParcelableExtra("extra.inbox");
            sendDismissPopupBroadcast(this, String.valueOf(inbox.getId()));

            // Only NEWS_NOTIFICATION inbox items, compared ignoring case, may open a web page. All
            // others open the inbox when logged in, or the dashboard otherwise, with the inbox
            // item and tab passed along.
            if ("NEWS_NOTIFICATION".equalsIgnoreCase(inbox.getSubject())) {
                targetIntent = buildInboxIntent(this, inbox);
            } else {
                targetIntent = new Intent(this, userSession.isLoggedIn() ? InboxActivity.class : DashboardActivity.class);
                targetIntent.putExtra("extra.inbox", inbox);
                targetIntent.putExtra("extra.navigate_tab", intent.getIntExtra("extra.navigate_tab", 0));
                // The inbox source is forwarded only when the notification carried one.
                if (intent.hasExtra("extra.inbox_source")) targetIntent.putExtra("extra.inbox_source", intent.getStringExtra("extra.inbox_source"));
            }
        } else if (intent.hasExtra("extra_voucher")) {
            targetIntent = new Intent(this, VoucherListActivity.class);
            // Only the voucher's offer id and redeem code are passed on, not the voucher object.
            Voucher voucher = intent.getParcelableExtra("extra_voucher");
            targetIntent.putExtra("extra_voucher_offer_id", voucher.getOfferId());
            targetIntent.putExtra("extra_voucher_redeem_code", voucher.getRedeemCode());
        } else if (intent.hasExtra("BUNDLE_GAME")) {
            final Game game = intent.getParcelableExtra("BUNDLE_GAME");
            final String actionType = intent.getStringExtra("EXTRA_ONDEMAND");

            targetIntent = new Intent(this, GameWebViewActivity.class);
            targetIntent.putExtra("BUNDLE_START_EXTERNAL", true);
            targetIntent.putExtra("BUNDLE_GAME", game);
            AnalyticsTracker.trackGame(this, "open_app", Long.toString(game.getId()), null, actionType, "android_notif");
        } else if (intent.hasExtra("EXTRA_FIRST_NOTIFICATION")) {
            final FirstNotification firstNotification = intent.getParcelableExtra("EXTRA_FIRST_NOTIFICATION");

            String url = firstNotification.getUrl();
            AnalyticsTracker.trackPushNotification(this, "new_first_notification_click", firstNotification.getTitle(), null, null);

            // Opens the first-notification URL with whatever app handles ACTION_VIEW for it.
            targetIntent = new Intent(Intent.ACTION_VIEW);
            targetIntent.setData(Uri.parse(url));
        } else if (intent.hasExtra("KEY_AUTO_VIDIO_NOTIFICATON")) {
            VidioContent bundleContent = intent.getParcelableExtra("KEY_AUTO_VIDIO_NOTIFICATON");
            // Without the content the dashboard opens on page 2. With it, the detail screen opens.
            if (bundleContent != null) {
                targetIntent = new Intent(this, VidioDetailActivity.class);
                targetIntent.putExtra("BUNDLE_VIDIO_CONTENT", bundleContent);
            } else {
                targetIntent = new Intent(this, DashboardActivity.class);
                targetIntent.putExtra("extra.navigate_page", 2);
            }

            String param = "vidio";
            if (bundleContent != null) {
                param = bundleContent.getTitle();
                // The trailer suffix is removed for analytics. For example, "Movie - Trailer" is
                // logged as "Movie".
                param = param.replace(" - Trailer","");
            }
            AnalyticsTracker.trackAutoNotificationClick(this, "A", param);
        } else if (intent.hasExtra("KEY_AUTO_PAYSGIFT_NOTIFICATON")) {
            PaysgiftVoucher voucher = intent.getParcelableExtra("KEY_AUTO_PAYSGIFT_NOTIFICATON");


            targetIntent = new Intent(this, DashboardActivity.class);
            targetIntent.putExtra("extra.navigate_page", 0);
            // The voucher extra is read again from the notification intent and forwarded only when
            // present. The dashboard opens on page 0 either way.
            if (voucher != null) {
                targetIntent.putExtra("KEY_AUTO_PAYSGIFT_NOTIFICATON", (PaysgiftVoucher) intent.getParcelableExtra("KEY_AUTO_PAYSGIFT_NOTIFICATON"));
            }

            String param = "paysgift";
            if (voucher != null) {
                param = voucher.getVoucherName();
            }
            AnalyticsTracker.trackAutoNotificationClick(this, "B", param);
        } else if (intent.hasExtra("KEY_AUTO_NEWS_NOTIFICATON")) {
            // News auto-notifications open dashboard page 3, the same page buildInboxIntent falls
            // back to.
            targetIntent = new Intent(this, DashboardActivity.class);
            targetIntent.putExtra("extra.navigate_page", 3);
            AnalyticsTracker.trackAutoNotificationClick(this, "C", "news");
        } else if (intent.hasExtra("KEY_AUTO_SC_NOTIFICATION")) {
            Offer offer = intent.getParcelableExtra("KEY_AUTO_SC_NOTIFICATION");

            targetIntent = new Intent(this, OfferValidationActivity.class);
            targetIntent.putExtra("EXTRA_MULTIPLE_DEEPLINK_OFFER", offer);
            // This key logs under letter C, the same letter as the news auto-notification.
            AnalyticsTracker.trackAutoNotificationClick(this, "C", "samsungcare");
        } else if (intent.hasExtra("KEY_AUTO_ESTORE_NOTIFICATON")) {
            targetIntent = new Intent(this, DashboardActivity.class);
            targetIntent.putExtra("extra.navigate_page", 1);
            AnalyticsTracker.trackAutoNotificationClick(this, "D", "estore");
        }

        // The flag is set on every result, including the ACTION_VIEW intents and the intent with
        // no target.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return targetIntent;
    }

    /**
     * Helper method to broadcast locally that the popup for the given notification
     * should be dismissed.
     *
     * @param appCompatActivity context used to send the broadcast
     * @param notificationTag tag of the notification whose popup is dismissed
     */
    private static void sendDismissPopupBroadcast(Context appCompatActivity, String notificationTag) {
        // Sent through the local broadcast manager, so only receivers registered in this app
        // process get it.
        Intent intent = new Intent("action.dismiss_popup");
        intent.putExtra("BUNDLE_NOTIFICATION_TAG", notificationTag);
        LocalBroadcastManager.getInstance(appCompatActivity).sendBroadcast(intent);
    }

    /**
     * Helper method to build intent based on {@link Offer} and its view properties.
     *
     * @param context context used to build the intent
     * @param offer offer from notification
     * @return activity intent ready to display based on its content
     */
    private static Intent buildOfferIntent(Context context, Offer offer) {
        // case -> message have offer link that should linked to offer id
        if (offer.getViewProperties().hasLinkedOffer()) {
            // A linked offer is looked up only in the local repository. If it is found, the intent
            // is built for it instead, recursing through any chain of links; if not, the original
            // offer is used.
            final OfferSyncManager repository = new OfferSyncManager(context);
            Offer linkedOffer = repository.getOfferById(offer.getViewProperties().getLinkedOffer());
            if (linkedOffer != null) {
                return buildOfferIntent(context, linkedOffer);
            }
        }

        // An offer with a non-empty accessible validation code always goes to the dashboard with
        // the offer attached, before its view type is checked.
        if (offer.getAccessibleValidation() != null && !TextUtils.isEmpty(offer.getAccessibleValidation().getCode())) {
            Intent multipleOfferIntent = new Intent(context, DashboardActivity.class);
            multipleOfferIntent.putExtra("EXTRA_MULTIPLE_DEEPLINK_OFFER", offer);
            return multipleOfferIntent;
        }

        if (!offer.getViewProperties().isNormalView()) {
            // Non-normal views are expected to carry a web view, since its URL is read without a
            // null check.
            String viewUrl = offer.getViewProperties().getWebView().getUrl();
            // case -> forward to Dashboard if there is no valid url
            if (TextUtils.isEmpty(viewUrl) || !URLUtil.isValidUrl(viewUrl)) {
                return new Intent(context, DashboardActivity.class);
            }

            // case -> open browser-like
            if (offer.getViewProperties().isInAppView()) {
                // identify whether url should be opened in android native or not.
                Uri uri = Uri.parse(viewUrl);
                // Only a value that parses as true, in any letter case, counts. For example,
                // "...?openinapp=TRUE&title=Promo" opens the news web view titled "Promo", and a
                // missing or "false" value opens the offer web view.
                final String openExternalString = uri.getQueryParameter("openinapp");
                final boolean openExternal = !TextUtils.isEmpty(openExternalString)
                        && Boolean.parseBoolean(openExternalString);

                Intent webviewIntent;
                if (openExternal) {
                    webviewIntent = new Intent(context, OfferNewsWebViewActivity.class);

                    // default title if we didn't have title
                    String offerTitle = uri.getQueryParameter("title") == null ? context.getString(R.string.default_web_title) : uri.getQueryParameter("title");
                    webviewIntent.putExtra("BUNDLE_OFFER_TITLE", offerTitle);
                } else {
                    webviewIntent = new Intent(context, OfferWebViewActivity.class);
                    // The offer web view gets the offer's own name and id rather than values from
                    // the URL.
                    webviewIntent.putExtra("BUNDLE_OFFER_TITLE", offer.getName());
                    webviewIntent.putExtra("OFFER_ID", offer.getOfferId());
                }
                webviewIntent.putExtra("BUNDLE_URL", viewUrl);
                return webviewIntent;
            }

            // case -> open android browser
            if (offer.getViewProperties().isBrowserView()) {
                // The outgoing click is logged twice, once with the offer id and once as a
                // Firebase event without it.
                AnalyticsTracker.trackSourceUrl(context, "url_click_outgoing", "android_notif",
                        offer.getOfferId(), viewUrl);
                AnalyticsTracker.logFirebaseEvent(context, "url_click_outgoing", "android_notif",
                        null, viewUrl);

                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // The session is appended to the URL before it goes to the external browser.
                browserIntent.setData(Uri.parse(UrlUtils.appendSession(context, viewUrl)));
                return browserIntent;
            }
        }

        // Normal views, and non-normal views that are neither in-app nor browser, end at the offer
        // detail screen tagged with the notification source.
        Intent offerIntent = new Intent(context, OfferDetailActivity.class);
        offerIntent.putExtra("BUNDLE_OFFER", offer);
        offerIntent.putExtra("BUNDLE_OFFER_SOURCE", "android_notif");
        return offerIntent;
    }

    private static Intent buildInboxIntent(Context context, Inbox inbox) {
        // An empty news URL, or one without openinapp set to true, falls through to the dashboard.
        if (!TextUtils.isEmpty(inbox.getNewsUrl())) {
            Uri inboxLink = Uri.parse(inbox.getNewsUrl());

            String externalFlag = inboxLink.getQueryParameter("openinapp");
            String inboxTitle = inboxLink.getQueryParameter("title");
            // Unlike buildOfferIntent, an empty title is also replaced by the default title.
            inboxTitle = TextUtils.isEmpty(inboxTitle) ? context.getString(R.string.default_web_title) : inboxTitle;

            if (!TextUtils.isEmpty(externalFlag) && Boolean.parseBoolean(externalFlag)) {
                Intent inboxIntent = new Intent(context, OfferNewsWebViewActivity.class);
                inboxIntent.putExtra("BUNDLE_OFFER_TITLE", inboxTitle);
                // The original URL string is passed unchanged, including its openinapp and title
                // parameters.
                inboxIntent.putExtra("BUNDLE_URL", inbox.getNewsUrl());
                return inboxIntent;
            }
        }

        Intent inboxIntent = new Intent(context, DashboardActivity.class);
        // Page 3 of the dashboard is the fallback for inbox news that cannot be opened in the web
        // view.
        inboxIntent.putExtra("extra.navigate_page", 3);
        return inboxIntent;
    }
}
