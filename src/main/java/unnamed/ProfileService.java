/*
 * Signs the user in, registers, updates or fetches the profile, and signs out, keeping the stored
 * profile and two analytics user properties in step. The methods that return a profile check
 * connectivity, encode their request with CipherUtils.toRemotePayload, and on success call
 * resetRequestClient, which starts a background offer sync, then deliverProfile, which saves and
 * reports the profile. Every failure except logout's goes through handleFailure, which clears
 * stored data and maps the error. The Google and Samsung Account logins share one private login
 * method that picks the endpoint from a flag.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.SamsungAccountData;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileService extends ApiBase {
    /**
     * Used only by resetRequestClient; logout builds its own OfferSyncManager instead.
     */
    private OfferSyncManager profileSync;
    private FirebaseAnalytics analytics;

    public ProfileService(Context context) {
        super(context);
        profileSync = new OfferSyncManager(context);
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Clears stored state before reporting. Codes 200000 and 200011 in the error body trigger
     * clearUserData; every other failure, including one with no parseable body, clears only the
     * saved profile. The error is then mapped with mapError, and if that gives a session or
     * bad-request error, a BaseRetrofitException from mapBusinessError takes its place when one is
     * returned.
     */
    private void handleFailure(ResultCallback callback, RetrofitError error) {
        ApiResult apiResult = parseErrorBody(error);
        if (apiResult != null && (apiResult.getCode() == 200000 || apiResult.getCode() == 200011)) {
            clearUserData();
        } else {
            AppPreferences.getInstance(getAppContext()).clearProfile();
        }

        Throwable throwable = mapError(error);
        if (throwable instanceof ServerInvalidSessionException || throwable instanceof BadRequestException) {
            RuntimeException businessError = mapBusinessError(error);
            if (businessError instanceof BaseRetrofitException) {
                throwable = businessError;
            }
        }

        notifyFailure(callback, throwable);
    }

    /**
     * Saves the profile before setting the analytics properties, because sgi_user_id is read back
     * from AppPreferences rather than from the response. A null envelope is reported as success
     * with a null profile, and nothing is stored.
     */
    private void deliverProfile(ResultCallback<Profile> callback, ApiResponse<Profile> httpResultCommon) {
        AppPreferences appPreferences = AppPreferences.getInstance(getAppContext());
        if (httpResultCommon != null) {
            appPreferences.saveProfile(httpResultCommon.getData());
            analytics.setUserProperty("sgi_id", httpResultCommon.getData().getPrivCard().getNumber());
            analytics.setUserProperty("sgi_user_id", Long.toString(AppPreferences.getInstance(appContext).getProfile().getId()));
            notifySuccess(callback, httpResultCommon.getData());
        } else {
            notifySuccess(callback, null);
        }
    }

    public void fetchProfile(String accessToken, String partnerId, ResultCallback<Profile> callback) {
        if (!checkConnected(callback)) return;

        ProfileFetchRequest profileFetchRequest = new ProfileFetchRequest();
        profileFetchRequest.setAccessToken(accessToken);
        profileFetchRequest.setTimeZone(TimeUtils.getTimeZoneName());
        // A null, empty or all-whitespace partnerId leaves the request's partner id unset.
        if (partnerId != null && !partnerId.trim().isEmpty()) {
            profileFetchRequest.setPartnerId(partnerId);
        }

        // Facebook sign-in (LoginActivity): the Facebook token goes to the Facebook login.
        createDefaultRequest().loginWithFacebook(CipherUtils.toRemotePayload(profileFetchRequest), new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((ApiResponse<Profile>) o, response);
            }

            public void handleResponse(ApiResponse<Profile> httpResultCommon, Response response) {
                // Starts the offer sync on its own thread before delivering, so the sync does not
                // hold up the callback.
                resetRequestClient();
                deliverProfile(callback, httpResultCommon);
            }

            @Override
            public void failure(RetrofitError error) {
                handleFailure(callback, error);
            }
        });
    }

    public void fetchProfile(String accessToken, ResultCallback<Profile> callback) {
        fetchProfile(accessToken, null, callback);
    }

    public void updateProfile(String firstName, String lastName, String partnerId, ResultCallback<Profile> callback) {
        if (!checkConnected(callback)) return;

        ProfileUpdateRequest profileUpdateRequest = new ProfileUpdateRequest();
        profileUpdateRequest.setFirstName(firstName);
        profileUpdateRequest.setLastName(lastName);
        profileUpdateRequest.setTimeZone(TimeUtils.getTimeZoneName());
        if (partnerId != null && !partnerId.trim().isEmpty()) {
            profileUpdateRequest.setPartnerId(partnerId);
        }

        createDefaultRequest().updateProfile(CipherUtils.toRemotePayload(profileUpdateRequest), new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((ApiResponse<Profile>) o, response);
            }

            public void handleResponse(ApiResponse<Profile> httpResultCommon, Response response) {
                resetRequestClient();
                deliverProfile(callback, httpResultCommon);
            }

            @Override
            public void failure(RetrofitError error) {
                handleFailure(callback, error);
            }
        });
    }

    public void updateProfile(String firstName, String lastName, ResultCallback<Profile> callback) {
        updateProfile(firstName, lastName, null, callback);
    }

    /** Google sign-in (LoginActivity): the account id and token go to the Google login. */
    public void loginWithGoogle(String userId, String accessToken, ResultCallback<Profile> callback) {
        login(true, userId, null, accessToken, null, callback);
    }

    /** Samsung Account sign-in (LoginActivity): the account id and token go to the Samsung Account login. */
    public void loginWithSamsungAccount(String userId, String accessToken, ResultCallback<Profile> callback) {
        login(false, userId, null, accessToken, null, callback);
    }

    /** The same, with the account's e-mail address and the sign-in ("google"/"facebook") it binds, or null. */
    public void loginWithSamsungAccount(String userId, String email, String accessToken, String mergeType, ResultCallback<Profile> callback) {
        login(false, userId, email, accessToken, mergeType, callback);
    }

    /**
     * The google flag only chooses the endpoint; both logins share one request type and one
     * callback. The shorter overloads leave email and mergeType null in the request.
     */
    private void login(boolean google, String userId, String email, String accessToken, String mergeType, ResultCallback<Profile> callback) {
        if (!checkConnected(callback)) return;

        SamsungAccountRequest loginRequest = new SamsungAccountRequest();
        loginRequest.setAccessToken(accessToken);
        loginRequest.setUserId(userId);
        loginRequest.setEmail(email);
        loginRequest.setMergeType(mergeType);
        Callback loginCallback = new Callback() {
            @Override
            public void success(Object o, Response response) {
                resetRequestClient();
                deliverProfile(callback, (ApiResponse<Profile>) o);
            }

            @Override
            public void failure(RetrofitError error) {
                handleFailure(callback, error);
            }
        };
        if (google) {
            createDefaultRequest().loginWithGoogle(CipherUtils.toRemotePayload(loginRequest), loginCallback);
        } else {
            createDefaultRequest().loginWithSamsungAccount(CipherUtils.toRemotePayload(loginRequest), loginCallback);
        }
    }

    /**
     * Unlike fetchProfile and updateProfile, the partner id is set here even when it is null or
     * blank.
     */
    public void registerProfile(String emailAddress, String phoneNumber, String password, String partnerId, ResultCallback<Profile> callback) {
        if (!checkConnected(callback)) return;

        ProfileRegisterRequest profileRegisterRequest = new ProfileRegisterRequest();

        profileRegisterRequest.setEmailAddress(emailAddress);
        profileRegisterRequest.setPhoneNumber(phoneNumber);
        profileRegisterRequest.setPassword(password);
        profileRegisterRequest.setPartnerId(partnerId);
        profileRegisterRequest.setTimeZone(TimeUtils.getTimeZoneName());

        createDefaultRequest().updateProfile(CipherUtils.toRemotePayload(profileRegisterRequest), new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((ApiResponse<Profile>) o, response);
            }

            public void handleResponse(ApiResponse<Profile> httpResultCommon, Response response) {
                resetRequestClient();
                deliverProfile(callback, httpResultCommon);
            }

            @Override
            public void failure(RetrofitError error) {
                handleFailure(callback, error);
            }
        });
    }

    /**
     * Makes no connectivity check and does not start the offer sync. On success it copies the
     * Google and Facebook names and the bound flag into a new SamsungAccountData. A failure still
     * goes through handleFailure, so it also clears the stored profile or user data.
     */
    public void fetchSamsungAccount(final String accessToken, String userId, final ResultCallback callback) {
        final SamsungAccountData samsungAccountData = new SamsungAccountData();
        SamsungAccountRequest samsungAccountRequest = new SamsungAccountRequest();
        samsungAccountRequest.setAccessToken(accessToken);
        samsungAccountRequest.setUserId(userId);
        createDefaultRequest().checkRegisteredEmail(CipherUtils.toRemotePayload(samsungAccountRequest), new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((ApiResponse<EmailCheckResponse>) o, response);
            }

            public void handleResponse(ApiResponse<EmailCheckResponse> httpResultCommon, Response response) {
                samsungAccountData.setGoogleName(httpResultCommon.getData().getGoogleName());
                samsungAccountData.setFacebookName(httpResultCommon.getData().getFacebookName());
                samsungAccountData.setBound(httpResultCommon.getData().isBound());
                notifySuccess(callback, samsungAccountData);
            }

            @Override
            public void failure(RetrofitError error) {
                handleFailure(callback, error);
            }
        });
    }

    /**
     * Each call starts a new raw thread running syncNextDaysOffers with false, so successful calls
     * in quick succession can start syncs that run at the same time.
     */
    private void resetRequestClient() {
        new Thread() {
            @Override
            public void run() {
                profileSync.syncNextDaysOffers(appContext, false);
            }
        }.start();
    }

    public void logout(final ResultCallback<Void> callback) {
        if (!checkConnected(callback)) return;

        createDefaultRequest().logout(new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((ApiResult) o, response);
            }

            // Analytics properties are set to "0" and user data is cleared before the callback
            // runs; location updates are switched off only after the caller has been notified.
            public void handleResponse(ApiResult httpResultCommon, Response response) {
                analytics.setUserProperty("sgi_id", "0");
                analytics.setUserProperty("sgi_user_id", "0");
                clearUserData();
                notifySuccess(callback, null);
                disableLocationUpdates();
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed logout clears nothing and passes the raw error to notifyError, so
                // locally stored user data remains.
                notifyError(callback, error);
            }

            private void disableLocationUpdates() {
                new OfferSyncManager(getAppContext()).setLocationUpdates(false);
            }
        });
    }
}
