package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.SamsungCarePlusPolicy;
import com.dorbetec.indramayu.core.data.Voucher;

import java.io.File;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import rx.Observable;
import rx.Subscriber;

/**
 * The signed-in user as the screens see it: login state and the stored profile (kept by
 * {@link AppPreferences}), the user's consent flags, and the profile and Samsung Care+ calls of
 * {@link ApiService}. Login and logout calls themselves are {@link ProfileService}'s.
 */
public class ProfileService2 extends ApiBase {
    private static final String PREFS_NAME = "ggi_profile_state";
    private static final String KEY_MARKETING_ENABLED = "marketing_enabled";
    private static final String KEY_DATA_SHARING_ENABLED = "data_sharing_enabled";
    private static final String KEY_RATING_DONE = "rating_done";

    private final SharedPreferences state;

    public ProfileService2(Context context) {
        super(context);
        state = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private AppPreferences preferences() {
        return AppPreferences.getInstance(appContext);
    }

    // ---- login state

    /** Signed in: a server session and a stored profile. */
    public boolean isLoggedIn() {
        String sessionId = preferences().getSession().getSessionId();
        return sessionId != null && !sessionId.isEmpty() && hasProfile();
    }

    /** The server asks for a profile update, or a required field is still missing. */
    public boolean isProfileIncomplete() {
        Profile profile = getProfile();
        return profile.isNeedProfileUpdate() || !profile.isProfileComplete();
    }

    public boolean hasProfile() {
        return getProfile().getId() != -1L;
    }

    /** The stored profile; id -1 when nobody is signed in. */
    public Profile getProfile() {
        return preferences().getProfile();
    }

    /** The stored profile (same as getProfile). */
    public Profile resetRequestClient() {
        return getProfile();
    }

    public void logout(ResultCallback<Void> callback) {
        new ProfileService(appContext).logout(callback);
    }

    // ---- flags

    /** Whether the user lets the app post notifications (system setting). */
    public boolean isNotificationsEnabled() {
        return NotificationManagerCompat.from(appContext).areNotificationsEnabled();
    }

    /** The walkthrough is done: the same flag as AppPreferences' walkthrough-finished one. */
    public boolean isPromoEnabled() {
        return preferences().isWalkthroughFinish();
    }

    public void setPromoEnabled(boolean enabled) {
        preferences().saveWalkthroughFinish(enabled);
    }

    public boolean isMarketingEnabled() {
        return state.getBoolean(KEY_MARKETING_ENABLED, false);
    }

    public void setMarketingEnabled(boolean enabled) {
        state.edit().putBoolean(KEY_MARKETING_ENABLED, enabled).apply();
    }

    public boolean isDataSharingEnabled() {
        return state.getBoolean(KEY_DATA_SHARING_ENABLED, false);
    }

    public void setDataSharingEnabled(boolean enabled) {
        state.edit().putBoolean(KEY_DATA_SHARING_ENABLED, enabled).apply();
    }

    /** The terms are accepted: the same flag as AppPreferences' terms-finished one. */
    public void setAutoLogin(boolean autoLogin) {
        preferences().saveTncFinish(autoLogin);
    }

    /**
     * True when the voucher of this offer and redeem code was used (claimed: the "success" the
     * voucher detail asks a review after) and the user has not been sent to rate the app yet (see
     * markOnboardingDone).
     */
    public boolean hasValidVoucher(String offerId, String redeemCode) {
        if (state.getBoolean(KEY_RATING_DONE, false)) {
            return false;
        }
        Voucher voucher = new VoucherDao(appContext).findVoucher(offerId, redeemCode);
        return voucher != null && voucher.isClaimed();
    }

    /** The user went to rate the app; no more review requests. */
    public void markOnboardingDone() {
        state.edit().putBoolean(KEY_RATING_DONE, true).apply();
    }

    // ---- profile calls

    /** GET the signed-in profile and store it. */
    public void fetchProfile(final ResultCallback<Profile> callback) {
        if (!checkConnected(callback)) return;

        createDefaultRequest().getProfile(new Callback<ApiResponse<Profile>>() {
            @Override
            public void success(ApiResponse<Profile> response, Response raw) {
                Profile profile = response != null ? response.getData() : null;
                if (profile != null) {
                    preferences().saveProfile(profile);
                }
                notifySuccess(callback, profile);
            }

            @Override
            public void failure(RetrofitError error) {
                notifyError(callback, error);
            }
        });
    }

    /** PUT the edited profile; emits and stores the profile the server returns. */
    public Observable<Profile> observeProfileUpdate(final Profile profile) {
        return Observable.create(new Observable.OnSubscribe<Profile>() {
            @Override
            public void call(final Subscriber<? super Profile> subscriber) {
                createDefaultRequest().updateProfile(CipherUtils.toRemotePayload(profile), profileCallback(subscriber));
            }
        });
    }

    /** POST a new avatar picture; emits and stores the profile the server returns. */
    public Observable<Profile> observeProfileUpload(final File photoFile) {
        return Observable.create(new Observable.OnSubscribe<Profile>() {
            @Override
            public void call(final Subscriber<? super Profile> subscriber) {
                createDefaultRequest().updateAvatar(new TypedFile("image/jpeg", photoFile), profileCallback(subscriber));
            }
        });
    }

    private Callback<ApiResponse<Profile>> profileCallback(final Subscriber<? super Profile> subscriber) {
        return new Callback<ApiResponse<Profile>>() {
            @Override
            public void success(ApiResponse<Profile> response, Response raw) {
                Profile saved = response != null ? response.getData() : null;
                if (saved != null) {
                    preferences().saveProfile(saved);
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(saved);
                    subscriber.onCompleted();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(mapError(error));
                }
            }
        };
    }

    // ---- Samsung Care+

    /**
     * GET the user's Samsung Care+ policies, store them (the first also as the current one) and
     * report them.
     */
    public void fetchSamsungCarePolicies(final ResultCallback<List<SamsungCarePlusPolicy>> callback) {
        if (!checkConnected(callback)) return;

        createDefaultRequest().getSamsungCarePlusPolicies(new Callback<ApiResponse<List<SamsungCarePlusPolicy>>>() {
            @Override
            public void success(ApiResponse<List<SamsungCarePlusPolicy>> response, Response raw) {
                List<SamsungCarePlusPolicy> policies = response != null ? response.getData() : null;
                if (policies == null) {
                    policies = new java.util.ArrayList<>();
                }
                savePolicies(policies);
                notifySuccess(callback, policies);
            }

            @Override
            public void failure(RetrofitError error) {
                notifyError(callback, error);
            }
        });
    }

    /** GET the screen protection status and the Care+ policies together, and store both. */
    public void fetchCarePlusInfo(final ResultCallback<DeviceProtection> callback) {
        if (!checkConnected(callback)) return;

        createDefaultRequest().getSamsungProtectionStatus(new Callback<ApiResponse<DeviceProtection>>() {
            @Override
            public void success(ApiResponse<DeviceProtection> response, Response raw) {
                DeviceProtection protection = response != null ? response.getData() : null;
                if (protection != null) {
                    if (protection.getScreenProtectionStatus() != null) {
                        preferences().saveScreenProtection(protection.getScreenProtectionStatus());
                    }
                    if (protection.getSamsungCarePlusList() != null) {
                        savePolicies(protection.getSamsungCarePlusList());
                    }
                }
                notifySuccess(callback, protection);
            }

            @Override
            public void failure(RetrofitError error) {
                notifyError(callback, error);
            }
        });
    }

    private void savePolicies(List<SamsungCarePlusPolicy> policies) {
        new SamsungCarePlusPolicyRepository(appContext).saveAll(policies);
        if (!policies.isEmpty()) {
            preferences().saveCarePlusPolicy(policies.get(0));
        }
    }

    /** Looks a stored policy up by id (no network). */
    public void getCarePlusPolicy(String policyId, ResultCallback<SamsungCarePlusPolicy> callback) {
        SamsungCarePlusPolicy policy = new SamsungCarePlusPolicyRepository(appContext).findByPolicyId(policyId);
        if (policy == null) {
            SamsungCarePlusPolicy current = preferences().getCarePlusPolicy();
            if (policyId != null && policyId.equals(current.getPolicyId())) {
                policy = current;
            }
        }
        if (policy != null) {
            notifySuccess(callback, policy);
        } else {
            notifyFailure(callback, new IllegalArgumentException("No Samsung Care+ policy " + policyId));
        }
    }
}
