/*
 * Keeps the device registered with the backend and pulls app-wide settings. Data is shared between
 * the methods through AppPreferences. forwardFcmToken gets a push token through fetchFcmToken and
 * hands it to syncDevice. syncDevice reports success at once when a session with a session id is
 * already stored; otherwise it provisions the device and stores the returned session, device id
 * and analytics properties. sendFcmToken pushes a changed token on the calling thread and keeps it
 * as pending when that fails, while registerFcmId and sendFcmRegistration send the first token
 * with a timestamp. fetchAppStartUp and checkAppUpdate send the installed version code and app
 * name, then cache what comes back.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.InstanceIdResult;
import com.dorbetec.indramayu.core.app.GGIApplication;
import com.dorbetec.indramayu.core.data.AppShare;
import com.dorbetec.indramayu.core.data.AppUpdate;
import com.dorbetec.indramayu.core.data.DataSource;
import com.dorbetec.indramayu.core.data.FirstNotification;
import com.dorbetec.indramayu.core.data.PrivacyPolicy;
import com.dorbetec.indramayu.core.data.SessionData;
import com.dorbetec.indramayu.core.net.response.AppStartUp;
import com.dorbetec.indramayu.core.net.response.Version;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppSyncManager extends ApiBase {

    /**
     * Firebase Analytics handle taken from the constructor's context; only syncDevice writes to
     * it, after a successful provisioning.
     */
    private FirebaseAnalytics analytics;

    public AppSyncManager(Context context) {
        super(context);
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Results go only through callback. Checks run in order: checkConnected returning false ends
     * the call, then an empty token gives ProvisioningFailedGcmException, then an existing session
     * skips the network call entirely.
     */
    private void syncDevice(final ResultCallback<Void> callback, String refreshedToken) {
        if (!checkConnected(callback)) {
            return;
        }

        if (ClipboardUtils.isEmpty(refreshedToken)) {
            notifyFailure(callback, new ProvisioningFailedGcmException(appContext));
            return;
        }

        // resetRequestClient only reads whether a stored session has a non-empty session id; when
        // it does, no provisioning request is made and the else branch reports success.
        final boolean sessionRenewed = resetRequestClient();
        if (!sessionRenewed) {
            // buildDeviceInfo also stores the non-empty token as the FCM registration id before
            // the request is sent, so that id is updated even if provisioning then fails.
            DeviceInfo deviceInfo = buildDeviceInfo(refreshedToken);
            ApiService api = createDefaultRequest();
            api.provision(CipherUtils.toRemotePayload(deviceInfo), new Callback<ApiResponse<SessionData>>() {
                @Override
                public void success(ApiResponse<SessionData> deviceResponse, Response response) {
                    if (deviceResponse != null && deviceResponse.getData() != null) {
                        SessionData sessionData = deviceResponse.getData();
                        // The session is saved before notifySuccess, so a caller reading
                        // AppPreferences in its onSuccess sees the new session and device
                        // identifier.
                        AppPreferences.getInstance(getAppContext()).saveSession(sessionData);
                        AppPreferences.getInstance(getAppContext()).saveDeviceIdentifierId(sessionData.getDeviceIdentifierId());

                        // This task completes asynchronously, so setUserId may run after
                        // notifySuccess below; a failed task leaves the analytics user id
                        // unchanged.
                        analytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (task.isSuccessful()) {
                                    String token = task.getResult();
                                    analytics.setUserId(token);
                                }
                            }
                        });
                        // device_id is the numeric identifier written as a decimal string, for
                        // example 12345 becomes "12345"; the two other properties are set to "0"
                        // on every provisioning.
                        analytics.setUserProperty("device_id", Long.toString(sessionData.getDeviceIdentifierId()));
                        analytics.setUserProperty("sgi_id", "0");
                        analytics.setUserProperty("sgi_user_id", "0");

                        Analytics.getInstance(getAppContext())
                                .setSessionId(sessionData.getSessionId());
                        notifySuccess(callback, null);
                    } else {
                        // A successful HTTP callback with a null body or null data is reported as
                        // server maintenance.
                        ServerMaintenanceException e = new ServerMaintenanceException(null, appContext);
                        notifyFailure(callback, e);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // mapError turns the transport error into a typed exception, and
                    // session-invalid or conflict results are refined by mapBusinessError from the
                    // same error. Anything still a raw RetrofitError after that becomes
                    // ProvisioningFailedServerException, so the caller never receives the Retrofit
                    // type from this path.
                    Throwable throwable = mapError(error);
                    if (throwable instanceof ServerInvalidSessionException || throwable instanceof ConflictException) {
                        throwable = mapBusinessError(error);
                    }

                    if (throwable instanceof RetrofitError) {
                        throwable = new ProvisioningFailedServerException(appContext);
                    }

                    notifyFailure(callback, throwable);
                }
            });
        } else {
            notifySuccess(callback, null);
        }
    }

    /**
     * Prepare device information attributes to be sent to the backend.
     *
     * @param deviceToken Device token for FCM or push notification subscription.
     */
    public DeviceInfo buildDeviceInfo(String deviceToken) {
        DeviceInfo deviceInfo = new DeviceInfo();
        ServerConfigStore configStore = ServerConfigStore.getInstance(appContext);

        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        deviceInfo.setManufacturer(Build.MANUFACTURER);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setServerConfig(configStore.readServerConfig());

        // Id type precedence: imei when the stored server config has a non-empty IMEI, otherwise
        // macAddress when it has a non-empty MAC, otherwise serialNumber, which also covers a null
        // server config.
        if (deviceInfo.getServerConfig() != null && !ClipboardUtils.isEmpty(deviceInfo.getServerConfig().getImei())) {
            deviceInfo.setIdType("imei");
        } else if (deviceInfo.getServerConfig() != null && deviceInfo.getServerConfig().getMacAddress() != null && !ClipboardUtils.isEmpty(deviceInfo.getServerConfig().getMacAddress())) {
            deviceInfo.setIdType("macAddress");
        } else {
            deviceInfo.setIdType("serialNumber");
        }

        // An empty or null token leaves fcmToken unset and does not overwrite the stored
        // registration id.
        if (!ClipboardUtils.isEmpty(deviceToken)) {
            AppPreferences.getInstance(getAppContext()).saveFcmRegistrationId(deviceToken);
            deviceInfo.setFcmToken(deviceToken);
        }

        return deviceInfo;
    }

    /**
     * Calls FirebaseApp.initializeApp before asking FirebaseInstanceId for the token. On
     * success the token and the current version code are stored before the callback fires. Every
     * failure path reports ProvisioningFailedGcmException.
     */
    public void fetchFcmToken(final ResultCallback<String> callback) {
        FirebaseApp.initializeApp(appContext);
        // When getInstance returns null the failure is reported before this method returns;
        // otherwise the callback fires later from one of the task listeners.
        if (FirebaseInstanceId.getInstance() != null) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String refreshedToken = instanceIdResult.getToken();
                            saveFcmToken(refreshedToken);
                            notifySuccess(callback, refreshedToken);
                        }
                    }).
                    addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            notifyFailure(callback, new ProvisioningFailedGcmException(appContext));
                        }
                    });
        } else {
            notifyFailure(callback, new ProvisioningFailedGcmException(appContext));
        }
    }

    /**
     * Blocking counterpart of the callback methods: it throws instead of notifying. No connection
     * gives LocalNetworkErrorException and a missing session gives
     * LocalSessionUnavailableException, both before any request is made.
     */
    public void sendFcmToken(final String refreshedToken) {
        if (!checkConnected(null)) {
            throw new LocalNetworkErrorException(appContext);
        }

        boolean sessionRenewed = resetRequestClient();
        if (!sessionRenewed) {
            throw new LocalSessionUnavailableException(appContext);
        }

        // buildDeviceInfo stores the token as the registration id as a side effect, before the
        // request, so that id is already the new token if the request then fails.
        AppSyncManager appSyncManager = new AppSyncManager(appContext);
        DeviceInfo deviceInfo = appSyncManager.buildDeviceInfo(refreshedToken);

        try {
            // No Callback is passed here, so failure arrives as a thrown RetrofitError that the
            // catch below turns into a pending token plus a typed exception.
            createRequest(getAppContext()).updateGcm(CipherUtils.toRemotePayload(deviceInfo));

            // Only on success is the pending slot cleared and the token saved as the confirmed
            // registration id.
            AppPreferences.getInstance(appContext).savePendingFcmRegistrationId(null);
            AppPreferences.getInstance(appContext).saveFcmRegistrationId(refreshedToken);

            Logger2.log("sync:: Success to send new FCM ID back to server");
        } catch (RetrofitError e) {
            // Every error keeps the token as pending. One that carries an HTTP response is
            // rethrown as server maintenance, any other as a local network error.
            if (e.getResponse() != null) {
                // Keep the token as pending so that it is not lost.
                AppPreferences.getInstance(appContext).savePendingFcmRegistrationId(refreshedToken);

                Logger2.log("sync:: Failed to send new FCM ID back to server, store it as pending FCM ID");
                throw new ServerMaintenanceException(e, appContext);
            } else {
                // An error without an HTTP response also keeps the token pending, but it is
                // reported as a local network error instead.
                AppPreferences.getInstance(appContext).savePendingFcmRegistrationId(refreshedToken);
                throw new LocalNetworkErrorException(appContext);
            }
        }
    }

    /**
     * Request the push notification token and forward this to the backend.
     * Exceptions might occur if failed retrieving the token or propagating it back to the backend.
     */
    public void forwardFcmToken(final ResultCallback<Void> callback) {
        // Chains the two steps: a token failure goes straight to callback with the exception from
        // fetchFcmToken, and a token success continues into syncDevice with that token.
        ResultCallback<String> fcmCallback = new ResultCallback<String>() {
            @Override
            public void onSuccess(String fcmToken) {
                syncDevice(callback, fcmToken);
            }

            @Override
            public void onError(Throwable throwable) {
                notifyFailure(callback, throwable);
            }
        };

        fetchFcmToken(fcmCallback);
    }

    /**
     * Helper method to save the fcm token and app version.
     *
     * @param fcmToken fcm token
     */
    private void saveFcmToken(String fcmToken) {
        // The version code is read at save time, so it records the build that obtained this token
        // alongside the token itself.
        int currentVersionCode = DeviceInfo2.getVersionCode(getAppContext());
        AppPreferences preferences = AppPreferences.getInstance(getAppContext());
        preferences.saveFcmRegistrationId(fcmToken);
        preferences.saveFcmRegisteredAppVersion(currentVersionCode);
    }

    /**
     * Checks whether a session with a session id is stored.
     *
     * @return true if a valid session exists.
     */
    public boolean resetRequestClient() {
        // A stored session whose id is null or empty counts as no session, so syncDevice will
        // provision again.
        com.dorbetec.indramayu.core.data.SessionData session = AppPreferences.getInstance(getAppContext()).getSession();
        return session != null && !ClipboardUtils.isEmpty(session.getSessionId());
    }

    /**
     * Method for load Available App Data
     */
    public void fetchAppStartUp(final ResultCallback<Void> callback) {
        if (!checkConnected(callback)) {
            return;
        }

        // This check throws IllegalStateException to the caller, unlike other failures here, which
        // go to callback.
        if (!(getAppContext().getApplicationContext() instanceof GGIApplication)) {
            throw new IllegalStateException("Application must be extended from " + GGIApplication.class.getName());
        }
        GGIApplication defaultApp = (GGIApplication) getAppContext().getApplicationContext();
        String appName = defaultApp.getAppName();
        try {
            PackageManager manager = getAppContext().getPackageManager();
            // Flag 0 asks for no extra package data; only versionCode is read from the result.
            PackageInfo info = manager.getPackageInfo(
                    getAppContext().getPackageName(), 0);
            int appVersion = info.versionCode;

            final ApiService api = createDefaultRequest();
            api.getAppStartUp(appVersion, appName, new Callback<ApiResponse<AppStartUp>>() {
                @Override
                public void success(ApiResponse<AppStartUp> appStartUpResponse, Response response) {
                    // A null body or null data still reports success, leaving the cached share,
                    // terms and ads values as they were.
                    AppStartUp appStartUp = null;
                    AppPreferences preferences = AppPreferences.getInstance(getAppContext());
                    if (appStartUpResponse != null) {
                        appStartUp = appStartUpResponse.getData();
                    }
                    if (appStartUp != null) {
                        // The three values are saved as returned, even where one of them is null
                        // inside a non-null AppStartUp.
                        preferences.saveAppShare(appStartUp.getAppShare());
                        preferences.saveTncData(appStartUp.getAppTnc());
                        preferences.saveAds(appStartUp.getAppAds());
                    }

                    notifySuccess(callback, null);
                }

                @Override
                public void failure(RetrofitError error) {
                    // The raw RetrofitError goes to notifyError without the mapping that
                    // syncDevice applies.
                    notifyError(callback, error);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            notifyFailure(callback, e);
        }
    }

    /**
     * Method for checking application update, and get available update information
     */
    public void checkAppUpdate(final ResultCallback<AppUpdate> callback) {
        if (!checkConnected(callback)) {
            return;
        }

        if (!(getAppContext().getApplicationContext() instanceof GGIApplication)) {
            throw new IllegalStateException("Application must be extended from " + GGIApplication.class.getName());
        }
        GGIApplication defaultApp = (GGIApplication) getAppContext().getApplicationContext();
        String appName = defaultApp.getAppName();
        try {
            PackageManager manager = getAppContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getAppContext().getPackageName(), 0);
            int appVersion = info.versionCode;

            // Uses a request built with a timeout value of 3000 in place of the default request.
            final ApiService api = createDefaultRequestWithTimeout(3000l);
            api.getVersion(appVersion, appName, new Callback<ApiResponse<Version>>() {
                @Override
                public void success(ApiResponse<Version> version, Response response) {
                    AppPreferences preferences = AppPreferences.getInstance(getAppContext());
                    // Update info and privacy policy are saved independently; a null one keeps the
                    // previously cached value.
                    if (version != null && version.getData() != null) {
                        AppUpdate appUpdate = version.getData().getAppUpdate();
                        if (appUpdate != null) {
                            preferences.saveAppUpdate(appUpdate);
                        }

                        PrivacyPolicy privacyPolicy = version.getData().getPrivacyPolicy();
                        if (privacyPolicy != null) {
                            preferences.savePrivacyPolicy(privacyPolicy);
                        }
                    }

                    // The callback gets the cached update from preferences, not the response, so a
                    // response without update info still yields the last saved AppUpdate, which
                    // may be null.
                    notifySuccess(callback, preferences.getAppUpdate());
                }

                @Override
                public void failure(RetrofitError error) {
                    notifyError(callback, error);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            notifyFailure(callback, e);
        }
    }


    /**
     * Gets Term and condition data source
     */
    public DataSource getTermsDataSource() {
        DataSource policy = new DataSource();
        GGIApplication application = (GGIApplication) getAppContext().getApplicationContext();
        String apiKey = application.getApiKey();
        // The URL is the application's getApiKey value with the terms path appended: for a value
        // k, the result is k + "/static/public/policies/tnc.html".
        String urlCond = apiKey + "/static/public/policies/tnc.html";
        policy.setUrl(urlCond);
        return policy;
    }

    /**
     * Gets App Share Data
     */
    public AppShare getShareInfo() {
        // Reads the value that fetchAppStartUp caches; no network call is made.
        return AppPreferences.getInstance(getAppContext()).getAppShare();
    }


    public void resetNotificationAlarm() {
        SyncAlarmScheduler.getInstance(getAppContext()).scheduleUpdateFcm(0);
    }

    /**
     * Does nothing once the walkthrough is finished. Otherwise a notification is scheduled in both
     * branches: with the server template on success, or with null on any error, so
     * scheduleFirstNotification has to accept null.
     */
    public void loadFirstNotification() {
        if (AppPreferences.getInstance(appContext).isWalkthroughFinish()) {
            return;
        }
        final SyncAlarmScheduler scheduler = SyncAlarmScheduler.getInstance(getAppContext());

        ResultCallback<FirstNotification> firstLoadCallback = new ResultCallback<FirstNotification>() {
            @Override
            public void onSuccess(FirstNotification data) {
                Logger2.log("sync::Success schedule first notification alarm, %s", data.toString());
                scheduler.scheduleFirstNotification(data);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger2.log("sync::Error getting first notification content from server, %s", throwable.getMessage());
                scheduler.scheduleFirstNotification(null);
            }
        };

        fetchFirstNotification(firstLoadCallback);
    }

    /**
     * Guarded by the first-FCM-sent flag, which sendFcmRegistration sets only after a successful
     * response, so a failed attempt is tried again on the next call. Outcomes are only logged.
     */
    public void registerFirstFcmId() {
        if (AppPreferences.getInstance(appContext).isFirstFcmSent()) {
            return;
        }

        Logger2.log("sync::Trying to register first FcmId...");

        registerFcmId(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                Logger2.log("sync::Success register first FCM");
            }

            @Override
            public void onError(Throwable throwable) {
                Logger2.log("sync::Error register first FCM");
            }
        });
    }

    /**
     * A non-zero stored timestamp means a token was obtained earlier, so the stored registration
     * id and the original timestamp are resent without asking Firebase again. Otherwise the new
     * token and the current time are stored first, then sent.
     */
    public void registerFcmId(final ResultCallback callback) {
        final AppPreferences prefs = AppPreferences.getInstance(appContext);
        if (prefs.getFirstFcmTimestamp() != 0) {
            sendFcmRegistration(prefs.getFcmRegistrationId(), prefs.getFirstFcmTimestamp(), callback);
            return;
        }

        ResultCallback<String> fcmCallback = new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                prefs.saveFcmRegistrationId(s);
                prefs.saveFirstFcmTimestamp(TimeUtils.currentTimeMillis());
                sendFcmRegistration(s, TimeUtils.currentTimeMillis(), callback);
            }

            @Override
            public void onError(Throwable throwable) {
                notifyFailure(callback, throwable);
            }
        };

        fetchFcmToken(fcmCallback);
    }

    /**
     * Only a successful HTTP response sets the first-sent flag; the ApiResult body is not
     * inspected and is passed on to callback as it is.
     */
    public void sendFcmRegistration(String fcmToken, long timestamp, final ResultCallback callback) {
        FirstNotificationRequest request = new FirstNotificationRequest();
        request.setFcmToken(fcmToken);
        request.setTimestamp(Long.valueOf(timestamp));

        ApiService api = createDefaultRequest();
        api.registerFirstFcm(CipherUtils.toRemotePayload(request), new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                AppPreferences.getInstance(appContext).saveFirstFcmSent(true);
                notifySuccess(callback, apiResult);
            }

            @Override
            public void failure(RetrofitError error) {
                notifyError(callback, error);
            }
        });
    }

    /**
     * Makes no connectivity or session check before the request; transport failures reach callback
     * through notifyError.
     */
    public void fetchFirstNotification(final ResultCallback<FirstNotification> callback) {
        final ApiService api = createDefaultRequest();
        api.getFirstNotificationTemplate(new Callback<ApiResponse<FirstNotification>>() {
            @Override
            public void success(ApiResponse<FirstNotification> firstNotificationApiResponse, Response response) {
                // Only a non-null body with data reaches onSuccess; otherwise it is reported as
                // server maintenance.
                if (firstNotificationApiResponse != null && firstNotificationApiResponse.getData() != null) {
                    notifySuccess(callback, firstNotificationApiResponse.getData());
                } else {
                    notifyFailure(callback, new ServerMaintenanceException(null, appContext));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                notifyError(callback, error);
            }
        });
    }

}
