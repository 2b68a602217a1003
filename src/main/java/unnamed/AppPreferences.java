/*
 * Keeps the app's session, profile, push registration, onboarding flags, sync timestamps and small
 * screen states in one private SharedPreferences file, behind a single process-wide instance.
 * Plain values go straight to typed keys, while objects pass through putObject and getObject,
 * which turn them into JSON strings and back and treat a null value as removing the key. Most
 * getters return a fixed default for a key never written, and several object getters build an
 * empty object instead of returning null, so callers can use the result directly. Every write ends
 * in apply, so it is visible in memory at once and reaches disk later without blocking the caller.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.dorbetec.indramayu.core.data.Ads;
import com.dorbetec.indramayu.core.data.AppShare;
import com.dorbetec.indramayu.core.data.AppUpdate;
import com.dorbetec.indramayu.core.data.DataSource;
import com.dorbetec.indramayu.core.data.PrivacyPolicy;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.SamsungCarePlusPolicy;
import com.dorbetec.indramayu.core.data.SessionData;

/**
 * GGI high level preferences: session, signed-in profile, FCM registration, onboarding flags,
 * sync timestamps and small UI states, kept in the private "ggi_preferences" file. Objects are
 * stored as JSON through {@link JsonCodec}. Low level store: {@link AppPrefs}.
 */
public class AppPreferences {
    /**
     * The file name fixes where every value below lives; a different name would open an empty
     * store and leave the earlier values unread.
     */
    private static final String PREFS_NAME = "ggi_preferences";

    /**
     * These strings are the names stored on disk, so renaming a key makes the value saved under
     * the old name unreachable.
     */
    private static final String KEY_SESSION = "session";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_PROFILE_REGENCY_NAME = "profile_regency_name";
    private static final String KEY_DEVICE_IDENTIFIER_ID = "device_identifier_id";
    private static final String KEY_FCM_REGISTRATION_ID = "fcm_registration_id";
    private static final String KEY_PENDING_FCM_REGISTRATION_ID = "pending_fcm_registration_id";
    private static final String KEY_FCM_REGISTERED_APP_VERSION = "fcm_registered_app_version";
    private static final String KEY_FIRST_FCM_TIMESTAMP = "first_fcm_timestamp";
    private static final String KEY_FIRST_FCM_SENT = "first_fcm_sent";
    private static final String KEY_TNC_FINISH = "tnc_finish";
    private static final String KEY_WALKTHROUGH_FINISH = "walkthrough_finish";
    private static final String KEY_OPENING_TUTORIAL_FINISHED = "opening_tutorial_finished";
    private static final String KEY_TNC_DATA = "tnc_data";
    private static final String KEY_APP_SHARE = "app_share";
    private static final String KEY_ADS = "ads";
    private static final String KEY_APP_UPDATE = "app_update";
    private static final String KEY_PRIVACY_URL = "privacy_url";
    private static final String KEY_PRIVACY_UPDATED = "privacy_updated";
    private static final String KEY_VALID_DATE_PRIVACY = "valid_date_privacy";
    /**
     * A prefix, not a full key: the tab name is appended, so tab "GIFT" is stored under
     * "offer_request_time_GIFT".
     */
    private static final String KEY_OFFER_REQUEST_TIME = "offer_request_time_";
    private static final String KEY_OFFER_UPDATED_TIMESTAMP = "offer_updated_timestamp";
    private static final String KEY_VIDIO_REQUEST_TIME = "vidio_request_time";
    private static final String KEY_SERVER_VERSION = "server_version";
    private static final String KEY_LAST_LATITUDE = "last_location_latitude";
    private static final String KEY_LAST_LONGITUDE = "last_location_longitude";
    private static final String KEY_POINTS = "points";
    private static final String KEY_INTEGRITY_VALIDATED = "integrity_validated";
    private static final String KEY_GOOGLE_ADS_ID = "google_ads_id";
    private static final String KEY_SAMSUNG_ACCOUNT_TOKEN = "samsung_account_token";
    private static final String KEY_PARTNER_ID_PAYSGIFT = "partner_id_paysgift";
    private static final String KEY_DEEP_LINK_URI = "deep_link_uri";
    private static final String KEY_VIEW_MODE = "view_mode";
    private static final String KEY_IS_LANDSCAPE = "is_landscape";
    private static final String KEY_FOLD_STATE = "fold_state";
    private static final String KEY_PROFILE_TOOLTIP = "profile_tooltip";
    private static final String KEY_INBOX_TOOLTIP = "inbox_tooltip";
    /**
     * Also a prefix: saveIntValue and getIntValue append the caller's key, so each key gets its
     * own stored counter.
     */
    private static final String KEY_INT_VALUE = "int_value_";
    private static final String KEY_LAST_UNAUTHORIZED_REQUEST = "last_unauthorized_request";
    private static final String KEY_NOTIFICATION_PERMISSION_CHECK = "notification_permission_check";
    private static final String KEY_SPLASH_SCREEN_RESULT_CHECK = "splash_screen_result_check";
    private static final String KEY_SPLASH_SYNC_RESULT_CODE = "splash_sync_result_code";
    private static final String KEY_DATE_CHECKED = "date_checked";
    private static final String KEY_BASE_URL_NEWS = "base_url_news";
    private static final String KEY_BASE_URL_STORE = "base_url_store";
    private static final String KEY_URL_TRANSACTION = "url_transaction";
    private static final String KEY_SAMSUNG_DOMAIN_CID = "samsung_domain_cid";
    private static final String KEY_CARE_PLUS_POLICY = "care_plus_policy";
    private static final String KEY_SCREEN_PROTECTION = "screen_protection";

    /**
     * Guards the lazy creation in getInstance, so two threads asking at the same time cannot each
     * build an instance over the same file.
     */
    private static final Object lock = new Object();
    private static AppPreferences instance;

    private final SharedPreferences preferences;
    /**
     * One codec per instance, shared by putObject and getObject, so values are written and read
     * back with the same JSON mapping.
     */
    private final JsonCodec codec = new JsonCodec();

    private AppPreferences(Context context) {
        // Taking the application context keeps the singleton from holding on to an Activity for
        // the life of the process.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        synchronized (lock) {
            // Only the first caller's context is used; later calls ignore theirs and get the same
            // instance.
            if (instance == null) instance = new AppPreferences(context);
            return instance;
        }
    }

    /**
     * Used by every object setter, so passing null to saveSession, saveProfile, saveAds and the
     * like deletes the stored value.
     */
    private void putObject(String key, Object value) {
        // Removing rather than storing a JSON null means getObject later finds no string and
        // returns null without decoding anything.
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, codec.toJson(value)).apply();
        }
    }

    /**
     * Missing key, empty string and undecodable JSON all come back as null; the object getters
     * turn that null into their own default.
     */
    private <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        if (TextUtils.isEmpty(json)) return null;
        try {
            return codec.fromJson(json, type);
        } catch (RuntimeException e) {
            Logger2.logError(e, "prefs::unreadable " + key);
            return null;
        }
    }

    /** Removes every stored value; ApiBase.clearUserData restores what must survive. */
    public void clearAllPreferences() {
        // Clears every key of this file, the onboarding flags and the device identifier included,
        // and not only the user's data.
        preferences.edit().clear().apply();
    }

    // ---- session and profile

    public void saveSession(SessionData session) {
        putObject(KEY_SESSION, session);
    }

    /** Never null: without a stored session an empty one (null session id) is returned. */
    public SessionData getSession() {
        // Goes through getObject, so a stored session that fails to decode also falls back to the
        // new empty one.
        SessionData session = getObject(KEY_SESSION, SessionData.class);
        return session != null ? session : new SessionData();
    }

    public void saveProfile(Profile profile) {
        putObject(KEY_PROFILE, profile);
    }

    /** Never null: without a signed-in profile one with id -1 is returned. */
    public Profile getProfile() {
        Profile profile = getObject(KEY_PROFILE, Profile.class);
        if (profile == null) {
            profile = new Profile();
            profile.setId(-1L);
        }
        return profile;
    }

    public void clearProfile() {
        // Removes only the profile; the session, the regency name and the device identifier stay
        // stored.
        preferences.edit().remove(KEY_PROFILE).apply();
    }

    public void saveProfileRegencyName(String regencyName) {
        preferences.edit().putString(KEY_PROFILE_REGENCY_NAME, regencyName).apply();
    }

    public String getProfileRegencyName() {
        // Defaults to an empty string, not null, so the result can be shown or compared without a
        // null check.
        return preferences.getString(KEY_PROFILE_REGENCY_NAME, "");
    }

    public void saveDeviceIdentifierId(long deviceIdentifierId) {
        preferences.edit().putLong(KEY_DEVICE_IDENTIFIER_ID, deviceIdentifierId).apply();
    }

    /** -1 when the device has no identifier yet. */
    public long getDeviceIdentifierId() {
        return preferences.getLong(KEY_DEVICE_IDENTIFIER_ID, -1L);
    }

    public void saveSamsungAccountToken(String token) {
        preferences.edit().putString(KEY_SAMSUNG_ACCOUNT_TOKEN, token).apply();
    }

    public String getSamsungAccountToken() {
        return preferences.getString(KEY_SAMSUNG_ACCOUNT_TOKEN, null);
    }

    public void savePoints(int points) {
        preferences.edit().putInt(KEY_POINTS, points).apply();
    }

    public void savePartnerIdPaysgift(long partnerId) {
        preferences.edit().putLong(KEY_PARTNER_ID_PAYSGIFT, partnerId).apply();
    }

    public long getPartnerIdPaysgift() {
        // 0 when no partner id has been saved.
        return preferences.getLong(KEY_PARTNER_ID_PAYSGIFT, 0L);
    }

    public void saveCarePlusPolicy(SamsungCarePlusPolicy policy) {
        putObject(KEY_CARE_PLUS_POLICY, policy);
    }

    /** The last fetched (first) Samsung Care+ policy; an empty policy before any fetch. */
    public SamsungCarePlusPolicy getCarePlusPolicy() {
        SamsungCarePlusPolicy policy = getObject(KEY_CARE_PLUS_POLICY, SamsungCarePlusPolicy.class);
        return policy != null ? policy : new SamsungCarePlusPolicy();
    }

    public void saveScreenProtection(CarePlusInfo screenProtection) {
        // Stored through putObject, so saving null removes it and getScreenProtection falls back
        // to a new CarePlusInfo.
        putObject(KEY_SCREEN_PROTECTION, screenProtection);
    }

    /** The last fetched screen protection status; an inactive one before any fetch. */
    public CarePlusInfo getScreenProtection() {
        CarePlusInfo info = getObject(KEY_SCREEN_PROTECTION, CarePlusInfo.class);
        return info != null ? info : new CarePlusInfo();
    }

    // ---- FCM

    public void saveFcmRegistrationId(String registrationId) {
        preferences.edit().putString(KEY_FCM_REGISTRATION_ID, registrationId).apply();
    }

    public String getFcmRegistrationId() {
        // Defaults to an empty string, unlike the pending id below, which defaults to null; checks
        // for "no token" differ between the two.
        return preferences.getString(KEY_FCM_REGISTRATION_ID, "");
    }

    public void savePendingFcmRegistrationId(String registrationId) {
        preferences.edit().putString(KEY_PENDING_FCM_REGISTRATION_ID, registrationId).apply();
    }

    public String getPendingFcmRegistrationId() {
        // Null until a pending id is saved; saving null removes the key again.
        return preferences.getString(KEY_PENDING_FCM_REGISTRATION_ID, null);
    }

    public void saveFcmRegisteredAppVersion(int versionCode) {
        preferences.edit().putInt(KEY_FCM_REGISTERED_APP_VERSION, versionCode).apply();
    }

    /** Integer.MIN_VALUE when no token was registered yet, so any version differs. */
    public int getFcmRegisteredAppVersion() {
        return preferences.getInt(KEY_FCM_REGISTERED_APP_VERSION, Integer.MIN_VALUE);
    }

    public void saveFirstFcmTimestamp(long timestamp) {
        preferences.edit().putLong(KEY_FIRST_FCM_TIMESTAMP, timestamp).apply();
    }

    public long getFirstFcmTimestamp() {
        // 0 until a first timestamp has been saved.
        return preferences.getLong(KEY_FIRST_FCM_TIMESTAMP, 0L);
    }

    public void saveFirstFcmSent(boolean sent) {
        preferences.edit().putBoolean(KEY_FIRST_FCM_SENT, sent).apply();
    }

    public boolean isFirstFcmSent() {
        // False until saveFirstFcmSent(true) is called; clearAllPreferences resets it to false.
        return preferences.getBoolean(KEY_FIRST_FCM_SENT, false);
    }

    // ---- onboarding and startup data

    public void saveTncFinish(boolean finished) {
        preferences.edit().putBoolean(KEY_TNC_FINISH, finished).apply();
    }

    public boolean isTncFinish() {
        return preferences.getBoolean(KEY_TNC_FINISH, false);
    }

    public void saveWalkthroughFinish(boolean finished) {
        preferences.edit().putBoolean(KEY_WALKTHROUGH_FINISH, finished).apply();
    }

    public boolean isWalkthroughFinish() {
        return preferences.getBoolean(KEY_WALKTHROUGH_FINISH, false);
    }

    public void saveOpeningTutorialFinished(boolean finished) {
        preferences.edit().putBoolean(KEY_OPENING_TUTORIAL_FINISHED, finished).apply();
    }

    public void saveTncData(DataSource tnc) {
        putObject(KEY_TNC_DATA, tnc);
    }

    public void saveAppShare(AppShare appShare) {
        putObject(KEY_APP_SHARE, appShare);
    }

    public AppShare getAppShare() {
        AppShare appShare = getObject(KEY_APP_SHARE, AppShare.class);
        return appShare != null ? appShare : new AppShare();
    }

    public void saveAds(Ads ads) {
        putObject(KEY_ADS, ads);
    }

    /** The ad of the last app start-up answer, or null before any. */
    public Ads getAds() {
        // Unlike the other object getters this one has no fallback, so callers must handle null.
        return getObject(KEY_ADS, Ads.class);
    }

    public void saveAppUpdate(AppUpdate appUpdate) {
        putObject(KEY_APP_UPDATE, appUpdate);
    }

    /** The last saved update info; one without a version (not forced) before any check. */
    public AppUpdate getAppUpdate() {
        AppUpdate appUpdate = getObject(KEY_APP_UPDATE, AppUpdate.class);
        return appUpdate != null ? appUpdate : new AppUpdate();
    }

    /**
     * Keeps the policy URL and valid date. A valid date other than the one already known marks
     * the policy as updated, until clearPrivacyUpdated; the very first one is not an update.
     */
    public void savePrivacyPolicy(PrivacyPolicy privacyPolicy) {
        // The known date is read before the editor is built, so the comparison always uses the
        // previous value and never the one being saved.
        String knownDate = getValidDatePrivacy();
        // The URL is written on every call, even when the date is unchanged; a null URL removes
        // the stored one.
        SharedPreferences.Editor editor = preferences.edit().putString(KEY_PRIVACY_URL, privacyPolicy.getUrl());
        // Trace: known "A", incoming "B" sets the updated flag and stores "B"; incoming "A" again
        // changes nothing but the URL; a null incoming date keeps "A" and sets no flag.
        if (privacyPolicy.getValidDate() != null && !privacyPolicy.getValidDate().equals(knownDate)) {
            // An empty or missing known date means this is the first policy seen, so the date is
            // stored without marking an update.
            if (!TextUtils.isEmpty(knownDate)) {
                editor.putBoolean(KEY_PRIVACY_UPDATED, true);
            }
            editor.putString(KEY_VALID_DATE_PRIVACY, privacyPolicy.getValidDate());
        }
        // A single apply writes the URL, the flag and the date together, so no reader sees the new
        // date without its flag.
        editor.apply();
    }

    /** The stored policy; accepted while no newer valid date waits for the user's agreement. */
    public PrivacyPolicy getPrivacyPolicy() {
        PrivacyPolicy privacyPolicy = new PrivacyPolicy();
        privacyPolicy.setUrl(preferences.getString(KEY_PRIVACY_URL, null));
        privacyPolicy.setValidDate(getValidDatePrivacy());
        // Accepted is the inverse of the updated flag, so a policy never flagged counts as
        // accepted.
        privacyPolicy.setAccepted(!preferences.getBoolean(KEY_PRIVACY_UPDATED, false));
        return privacyPolicy;
    }

    public void clearPrivacyUpdated() {
        // The stored valid date is kept, so saving the same policy again afterwards does not raise
        // the flag a second time.
        preferences.edit().putBoolean(KEY_PRIVACY_UPDATED, false).apply();
    }

    public void saveValidDatePrivacy(String validDate) {
        // Writes the date alone without touching the updated flag; a later savePrivacyPolicy with
        // this date then sees no change.
        preferences.edit().putString(KEY_VALID_DATE_PRIVACY, validDate).apply();
    }

    public String getValidDatePrivacy() {
        return preferences.getString(KEY_VALID_DATE_PRIVACY, null);
    }

    public void saveBaseUrlNews(String url) {
        preferences.edit().putString(KEY_BASE_URL_NEWS, url).apply();
    }

    public String getBaseUrlNews() {
        return preferences.getString(KEY_BASE_URL_NEWS, null);
    }

    public void saveBaseUrlStore(String url) {
        preferences.edit().putString(KEY_BASE_URL_STORE, url).apply();
    }

    public String getBaseUrlStore() {
        return preferences.getString(KEY_BASE_URL_STORE, null);
    }

    public void saveUrlTransaction(String url) {
        preferences.edit().putString(KEY_URL_TRANSACTION, url).apply();
    }

    public String getUrlTransaction() {
        return preferences.getString(KEY_URL_TRANSACTION, null);
    }

    public void saveSamsungDomainCid(String cid) {
        preferences.edit().putString(KEY_SAMSUNG_DOMAIN_CID, cid).apply();
    }

    public String getSamsungDomainCid() {
        return preferences.getString(KEY_SAMSUNG_DOMAIN_CID, null);
    }

    // ---- sync state

    /** Last offer request time of a tab ("GIFT", ...), 0 when never requested. */
    public void saveOfferRequestTime(String tab, long timestamp) {
        // The key is built by string concatenation, so a null tab is stored under
        // "offer_request_time_null".
        preferences.edit().putLong(KEY_OFFER_REQUEST_TIME + tab, timestamp).apply();
    }

    public long getOfferRequestTime(String tab) {
        // 0 when this tab was never requested, which compares as older than any real timestamp.
        return preferences.getLong(KEY_OFFER_REQUEST_TIME + tab, 0L);
    }

    public void saveOfferUpdatedTimestamp(long timestamp) {
        preferences.edit().putLong(KEY_OFFER_UPDATED_TIMESTAMP, timestamp).apply();
    }

    public long getOfferUpdatedTimestamp() {
        // 0 when no offer update has been recorded.
        return preferences.getLong(KEY_OFFER_UPDATED_TIMESTAMP, 0L);
    }

    public void saveVidioRequestTime(long timestamp) {
        preferences.edit().putLong(KEY_VIDIO_REQUEST_TIME, timestamp).apply();
    }

    public long getVidioRequestTime() {
        return preferences.getLong(KEY_VIDIO_REQUEST_TIME, 0L);
    }

    public void saveServerVersion(long version) {
        preferences.edit().putLong(KEY_SERVER_VERSION, version).apply();
    }

    /** Marks that the device date was checked once (see SyncAlarmScheduler). */
    public void markDateChecked() {
        // Once set, only clearAllPreferences returns it to false.
        preferences.edit().putBoolean(KEY_DATE_CHECKED, true).apply();
    }

    public boolean hasCheckedDateBefore() {
        return preferences.getBoolean(KEY_DATE_CHECKED, false);
    }

    // ---- device

    public void saveLastLocationLatitude(double latitude) {
        // Stored as a float, keeping about seven significant digits, so a value near 100 keeps
        // roughly five decimal places.
        preferences.edit().putFloat(KEY_LAST_LATITUDE, (float) latitude).apply();
    }

    public float getLastLocationLatitude() {
        // The default 0 cannot be told apart from a saved position at exactly 0 degrees.
        return preferences.getFloat(KEY_LAST_LATITUDE, 0f);
    }

    public void saveLastLocationLongitude(double longitude) {
        // Same float narrowing as the latitude.
        preferences.edit().putFloat(KEY_LAST_LONGITUDE, (float) longitude).apply();
    }

    public float getLastLocationLongitude() {
        return preferences.getFloat(KEY_LAST_LONGITUDE, 0f);
    }

    public void saveIntegrityValidated(boolean validated) {
        preferences.edit().putBoolean(KEY_INTEGRITY_VALIDATED, validated).apply();
    }

    public boolean isIntegrityValidated() {
        // False until saveIntegrityValidated(true); clearAllPreferences resets it.
        return preferences.getBoolean(KEY_INTEGRITY_VALIDATED, false);
    }

    public void saveGoogleAdsId(String adsId) {
        preferences.edit().putString(KEY_GOOGLE_ADS_ID, adsId).apply();
    }

    public String getGoogleAdsId() {
        return preferences.getString(KEY_GOOGLE_ADS_ID, null);
    }

    // ---- UI state

    public void saveDeepLinkUri(Uri uri) {
        // A null uri writes a null string, which removes the key, so getDeepLinkUri then returns
        // null.
        preferences.edit().putString(KEY_DEEP_LINK_URI, uri == null ? null : uri.toString()).apply();
    }

    public Uri getDeepLinkUri() {
        String uri = preferences.getString(KEY_DEEP_LINK_URI, null);
        // The stored text is parsed back into a Uri on every call.
        return uri == null ? null : Uri.parse(uri);
    }

    /** 0 light, 1 dark, other values follow the system. */
    public void saveViewMode(int viewMode) {
        preferences.edit().putInt(KEY_VIEW_MODE, viewMode).apply();
    }

    public int getViewMode() {
        // With the default 0, the view mode reads as light until one is saved.
        return preferences.getInt(KEY_VIEW_MODE, 0);
    }

    public void saveIsLandscape(boolean landscape) {
        preferences.edit().putBoolean(KEY_IS_LANDSCAPE, landscape).apply();
    }

    public boolean isLandscape() {
        return preferences.getBoolean(KEY_IS_LANDSCAPE, false);
    }

    public void saveFoldState(String foldState) {
        preferences.edit().putString(KEY_FOLD_STATE, foldState).apply();
    }

    public String getFoldState() {
        // Empty string when no fold state has been saved.
        return preferences.getString(KEY_FOLD_STATE, "");
    }

    public void saveProfileTooltip(boolean shown) {
        preferences.edit().putBoolean(KEY_PROFILE_TOOLTIP, shown).apply();
    }

    public boolean isProfileTooltip() {
        // False until the tooltip is saved as shown, so it is shown again after
        // clearAllPreferences.
        return preferences.getBoolean(KEY_PROFILE_TOOLTIP, false);
    }

    public void saveInboxTooltip(boolean shown) {
        preferences.edit().putBoolean(KEY_INBOX_TOOLTIP, shown).apply();
    }

    public boolean isInboxTooltip() {
        return preferences.getBoolean(KEY_INBOX_TOOLTIP, false);
    }

    /** Counter kept per key (a permission name); 0 when never saved. */
    public void saveIntValue(String key, int value) {
        preferences.edit().putInt(KEY_INT_VALUE + key, value).apply();
    }

    public int getIntValue(String key) {
        // 0 for a key never saved.
        return preferences.getInt(KEY_INT_VALUE + key, 0);
    }

    public void saveLastUnauthorizedRequest(long timestamp) {
        preferences.edit().putLong(KEY_LAST_UNAUTHORIZED_REQUEST, timestamp).apply();
    }

    public long getLastUnauthorizedRequest() {
        // 0 when no unauthorized request has been recorded.
        return preferences.getLong(KEY_LAST_UNAUTHORIZED_REQUEST, 0L);
    }

    public void saveNotificationPermissionCheck(boolean checked) {
        preferences.edit().putBoolean(KEY_NOTIFICATION_PERMISSION_CHECK, checked).apply();
    }

    public void saveSplashScreenResultCheck(boolean checked) {
        preferences.edit().putBoolean(KEY_SPLASH_SCREEN_RESULT_CHECK, checked).apply();
    }

    public void saveSplashSyncResultCode(int code) {
        preferences.edit().putInt(KEY_SPLASH_SYNC_RESULT_CODE, code).apply();
    }

    /** True while the notification permission prompt saved by the splash screen is still due. */
    public boolean hasPendingNotificationPrompt() {
        // Reads the key written by saveNotificationPermissionCheck, so a true saved there reads as
        // a pending prompt here.
        return preferences.getBoolean(KEY_NOTIFICATION_PERMISSION_CHECK, false);
    }

    public boolean isSplashScreenResultCheck() {
        // False until saveSplashScreenResultCheck(true) is called.
        return preferences.getBoolean(KEY_SPLASH_SCREEN_RESULT_CHECK, false);
    }

    /** -1 when no splash sync result is stored. */
    public int getSplashSyncResultCode() {
        return preferences.getInt(KEY_SPLASH_SYNC_RESULT_CODE, -1);
    }
}
