/*
 * Turns app events into analytics reports sent to two sinks: the Analytics singleton and Firebase
 * Analytics. Crashlytics is used for error reports, and one method sends an ad-conversion report.
 * Nearly every tracking method does the same steps. It starts from baseParams, which gives a fresh
 * map holding the user and device ids, then adds its own optional keys. It hands the map to
 * Analytics as a timed event or a plain log. Afterwards it rewrites offer ids through
 * buildOfferKey and cuts URLs longer than 100 characters with truncateUrl, then converts the map
 * with toBundle for sendFirebaseEvent. Because the rewrites come only after the Analytics call,
 * the map that reaches Analytics holds the raw values at that moment. Any method that goes through
 * baseParams throws IllegalStateException unless the application context is a GGIApplication.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorbetec.indramayu.core.app.GGIApplication;
import com.dorbetec.indramayu.core.data.OfferCategory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class AnalyticsTracker {

    /**
     * Builds a new HashMap on every call, so each tracking method can add and overwrite keys
     * without affecting other events. Both ids are read from AppPreferences at the time of the
     * call.
     */
    private static Map<String, String> baseParams(Context context) {
        // The type check guards the rest of the class: every method that builds params fails fast
        // here if the application class is not a GGIApplication, before any event is sent.
        if (context.getApplicationContext() instanceof GGIApplication) {
            Map<String, String> params = new HashMap<>();
            // The profile id is a long that is turned into text, since all params are
            // string-to-string and later become Bundle strings.
            params.put("user_id", Long.toString(AppPreferences.getInstance(context).getProfile().getId()));
            params.put("device_id", Long.toString(AppPreferences.getInstance(context).getDeviceIdentifierId()));
            return params;
        } else {
            throw new IllegalStateException("Application must be extended from " + GGIApplication.class.getName());
        }
    }

    /**
     * Only ever passes true; this class has no call that turns private data sending back off.
     */
    public static void setCollectionEnabled(Context context) {
        Analytics.getInstance(context).setSendPrivateData(true);
    }

    /**
     * Timed-event variant. offer_id and source are added only when non-empty, so null and empty
     * strings are both left out rather than sent blank.
     */
    public static void trackOfferSource(Context context,
                                        String page,
                                        String offerId,
                                        String source) {
        final Map<String, String> params = baseParams(context);
        if (!TextUtils.isEmpty(offerId)) {
            params.put("offer_id", offerId);
        }
        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        }
        // Analytics is called while the map still holds the raw offer id; the rewrite on the next
        // line affects only the Firebase bundle built afterwards.
        Analytics.getInstance(context).startTimedEvent(context, page, params);
        // Replaces the raw offer id with the dash-joined key from buildOfferKey before the Bundle
        // is built. This throws if the id does not decode to the expected JSON object.
        if (!TextUtils.isEmpty(offerId)) params.put("offer_id", buildOfferKey(offerId));
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Starts a timed event with an optional "from" key; an empty or null value leaves the key out.
     */
    public static void trackFrom(Context context,
                                 String page,
                                 String from) {
        final Map<String, String> params = baseParams(context);
        if (!TextUtils.isEmpty(from)) {
            params.put("from", from);
        }
        Analytics.getInstance(context).startTimedEvent(context, page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Like trackOfferSource, but the second optional value is stored as outlet_code instead of
     * source.
     */
    public static void trackOfferOutlet(Context context,
                                        String page,
                                        String offerId,
                                        String outletId) {
        final Map<String, String> params = baseParams(context);
        if (!TextUtils.isEmpty(offerId)) {
            params.put("offer_id", offerId);
        }
        if (!TextUtils.isEmpty(outletId)) {
            params.put("outlet_code", outletId);
        }
        Analytics.getInstance(context).startTimedEvent(context, page, params);
        if (!TextUtils.isEmpty(offerId)) params.put("offer_id", buildOfferKey(offerId));
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Starts a timed event carrying only the user and device ids from baseParams.
     */
    public static void trackEvent(Context context, String page) {
        final Map<String, String> params = baseParams(context);
        Analytics.getInstance(context).startTimedEvent(context, page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Ends the timed event named page instead of starting one. It sends nothing to Firebase and
     * does not build base params, so it works without the GGIApplication check.
     */
    @Deprecated
    public static void trackEventLegacy(Context context,
                                        String page) {
        Analytics.getInstance(context).endTimedEvent(context, page);
    }

    /**
     * Plain (untimed) log. The checks here are null-only, so an empty offerId or source is kept
     * and sent; an empty offerId is also passed to buildOfferKey.
     */
    public static void logOfferWithSource(Context context, String event,
                                          String offerId, String source) {
        final Map<String, String> params = baseParams(context);
        if (offerId != null) params.put("offer_id", offerId);
        if (source != null) params.put("source", source);
        Analytics.getInstance(context).logEvent(event, params);
        // Same null test as above, so every offer id that reached Analytics is the one rewritten
        // for Firebase.
        if (offerId != null) params.put("offer_id", buildOfferKey(offerId));
        sendFirebaseEvent(context, event, toBundle(params));
    }

    /**
     * Ids of zero or below are treated as absent, so the inbox_id key is present only for positive
     * message ids.
     */
    public static void trackInbox(Context context, String event, long messageId) {
        final Map<String, String> params = baseParams(context);
        if (messageId > 0) {
            params.put("inbox_id", Long.toString(messageId));
        }
        Analytics.getInstance(context).logEvent(event, params);
        sendFirebaseEvent(context, event, toBundle(params));
    }

    /**
     * Logs a plain event with only the user and device ids.
     */
    public static void logEvent(Context context, String event) {
        final Map<String, String> params = baseParams(context);
        Analytics.getInstance(context).logEvent(event, params);
        sendFirebaseEvent(context, event, toBundle(params));
    }

    /**
     * Uses the fixed event name coupon_expiring_notif for both sinks. offer_id and expiring_in are
     * each dropped when empty.
     */
    public static void trackCouponExpiring(Context context,
                                           String offerId,
                                           String couponExpiring) {
        final Map<String, String> params = baseParams(context);
        if (!TextUtils.isEmpty(offerId)) {
            params.put("offer_id", offerId);
        }
        if (!TextUtils.isEmpty(couponExpiring)) {
            params.put("expiring_in", couponExpiring);
        }
        Analytics.getInstance(context).logEvent("coupon_expiring_notif", params);
        if (!TextUtils.isEmpty(offerId)) params.put("offer_id", buildOfferKey(offerId));
        sendFirebaseEvent(context, "coupon_expiring_notif", toBundle(params));
    }

    /**
     * The boolean is always reported as the text "yes" or "no" under status, so that key is
     * present on every login_status event.
     */
    public static void trackLoginStatus(Context context,
                                        boolean isSuccess,
                                        String source) {
        final Map<String, String> params = baseParams(context);
        if (isSuccess) {
            params.put("status", "yes");
        } else {
            params.put("status", "no");
        }
        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        }
        Analytics.getInstance(context).logEvent("login_status", params);
        sendFirebaseEvent(context, "login_status", toBundle(params));
    }

    /**
     * Uses the fixed event name login_sa_merge_account; the action key is added only when
     * non-empty.
     */
    public static void trackAccountMerge(Context context, String action) {
        final Map<String, String> params = baseParams(context);
        if (!TextUtils.isEmpty(action)) {
            params.put("action", action);
        }
        Analytics.getInstance(context).logEvent("login_sa_merge_account", params);
        sendFirebaseEvent(context, "login_sa_merge_account", toBundle(params));
    }


    /**
     * Each optional text value is left out when empty, and the rating when out of range. The offer
     * id is rewritten for Firebase only when it was non-empty.
     */
    public static void trackOfferRating(Context context,
                                        String page,
                                        String offerId,
                                        String outletId,
                                        String question,
                                        String answer,
                                        int rate) {
        final Map<String, String> params = baseParams(context);
        if (!TextUtils.isEmpty(offerId)) {
            params.put("offer_id", offerId);
        }
        if (!TextUtils.isEmpty(outletId)) {
            params.put("outlet_code", outletId);
        }
        // Only ratings 1 to 10 inclusive are reported; for example 0 or 11 drop the rate key
        // entirely while the rest of the event is still sent.
        if (rate >= 1 && rate <= 10) {
            params.put("rate", Integer.toString(rate));
        }
        if (!TextUtils.isEmpty(question)) {
            params.put("question", question);
        }
        if (!TextUtils.isEmpty(answer)) {
            params.put("answer", answer);
        }
        Analytics.getInstance(context).logEvent(page, params);
        if (!TextUtils.isEmpty(offerId)) params.put("offer_id", buildOfferKey(offerId));
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Joins the category names into one comma-separated string and hands it to trackAvailability,
     * which does all the sending.
     */
    public static void trackCategories(Context context,
                                       String page,
                                       List<OfferCategory> categories,
                                       Boolean isAvailable,
                                       String promoName) {
        // The builder starts as null so the first name is written without a separator. For
        // example, categories named Food and Travel give "Food, Travel".
        StringBuilder stringBuilder = null;
        if (categories != null) {
            for (OfferCategory category : categories) {
                if (stringBuilder != null) {
                    stringBuilder.append(", ");
                    stringBuilder.append(category.getName());
                } else {
                    stringBuilder = new StringBuilder(category.getName());
                }
            }
        }
        // A null list and an empty list both end here, so the category value becomes "none"
        // instead of being left out.
        if (stringBuilder == null) {
            stringBuilder = new StringBuilder("none");
        }
        trackAvailability(context, page, stringBuilder.toString(), isAvailable, promoName);
    }

    /**
     * Each of the three optional values is left out only when null.
     */
    public static void trackAvailability(Context context,
                                          String page,
                                          String categories,
                                          Boolean isAvailable,
                                          String promoName) {
        final Map<String, String> params = baseParams(context);
        if (categories != null) {
            params.put("category", categories);
        }
        // A null Boolean leaves out the availability key; true and false map to two fixed text
        // values.
        if (isAvailable != null) {
            if (isAvailable) {
                params.put("availability", "tersedia");
            } else {
                params.put("availability", "semua");
            }
        }
        if (promoName != null) {
            // An empty promo name is sent as a single space rather than an empty string, while
            // null leaves the key out.
            params.put("promo_name", TextUtils.isEmpty(promoName) ? " " : promoName);
        }
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Reports a conversion with a constant conversion id, the caller's label and a fixed value of
     * "0.00"; nothing from baseParams is sent.
     */
    public static void reportAdWordsConversion(Context context, String conversionLabel) {
        AdWordsConversionReporter.reportWithConversionId(context, "YOUR_ADWORDS_CONVERSION_ID", conversionLabel, "0.00", true);
    }

    /**
     * permission and status are put unconditionally, so null arguments become null map values and
     * null Bundle strings.
     */
    public static void trackPermission(Context context,
                                       String page,
                                       String permission,
                                       String status) {
        final Map<String, String> params = baseParams(context);
        params.put("permission", permission);
        params.put("status", status);
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * The int level is always sent as its decimal text under detail_level.
     */
    public static void trackDetailLevel(Context context,
                                        String page,
                                        int level) {
        final Map<String, String> params = baseParams(context);
        params.put("detail_level", String.valueOf(level));
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Asks LocationHelper for a location and passes it to Analytics when the callback arrives. The
     * method returns before that happens.
     */
    public static void updateLocation(final Context applicationContext) {
        LocationHelper locationHelper = new LocationHelper(applicationContext);
        locationHelper.requestLocation(new ResultCallback<Location>() {
            @Override
            public void onSuccess(Location result) {
                // Both a missing context and a missing result skip the update, so Analytics keeps
                // whatever location it held before.
                if (applicationContext != null && result != null) {
                    // Latitude and longitude are narrowed from double to float because setLocation
                    // takes floats.
                    Analytics.getInstance(applicationContext).setLocation(
                            (float) result.getLatitude(), (float) result.getLongitude());
                }
            }

            // Errors are swallowed, so a failed lookup sends nothing and does not change the
            // Analytics location.
            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * source, source_id and url are put unconditionally, so nulls become null values. For
     * Firebase, source_id is run through buildOfferKey and url is shortened.
     */
    public static void trackSourceUrl(Context context,
                                      String page,
                                      String source, String sourceId, String url) {
        final Map<String, String> params = baseParams(context);
        params.put("source", source);
        params.put("source_id", sourceId);
        params.put("url", url);
        Analytics.getInstance(context).logEvent(page, params);
        if (sourceId != null) params.put("source_id", buildOfferKey(sourceId));
        // truncateUrl needs at least 97 characters, and this length test guarantees more than
        // that. A 100-character URL is sent unchanged; 101 or more are cut to exactly 100.
        if (url != null && url.length() > 100) {
            params.put("url", truncateUrl(url));
        }
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Thin wrapper: session start is delegated to the Analytics singleton, and nothing is sent to
     * Firebase.
     */
    public static void startSession(Context context) {
        Analytics.getInstance(context).startSession(context);
    }

    /**
     * Pairs with startSession; session end is also handled only by Analytics.
     */
    public static void endSession(Context context) {
        Analytics.getInstance(context).endSession(context);
    }

    /**
     * Starts a timed event with the fixed name update_dialog holding both version strings as
     * given, including null.
     */
    public static void trackUpdateDialog(Context context, String currentVer, String latestAvailableVer) {
        final Map<String, String> params = baseParams(context);
        params.put("current_user_ver", currentVer);
        params.put("latest_available_ver", latestAvailableVer);
        Analytics.getInstance(context).startTimedEvent(context, "update_dialog", params);
        sendFirebaseEvent(context, "update_dialog", toBundle(params));
    }

    /**
     * Same two version keys as trackUpdateDialog, but logged as a plain event under the caller's
     * page name.
     */
    public static void trackUpdateEvent(Context context,
                                        String page,
                                        String currentVer,
                                        String latestAvailableVer) {
        final Map<String, String> params = baseParams(context);
        params.put("current_user_ver", currentVer);
        params.put("latest_available_ver", latestAvailableVer);
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * All four values are put even when null; only the Firebase rewrite of offer_id checks for an
     * empty id.
     */
    public static void trackSocialShare(Context context,
                                        String page,
                                        String offerId,
                                        String socmed,
                                        String from,
                                        String isFromAds) {
        final Map<String, String> params = baseParams(context);
        params.put("offer_id", offerId);
        params.put("socmed", socmed);
        params.put("source", from);
        params.put("from_ads", isFromAds);
        Analytics.getInstance(context).logEvent(page, params);
        if (!TextUtils.isEmpty(offerId)) params.put("offer_id", buildOfferKey(offerId));
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Several arguments go under keys with other names: itemLabel becomes source, url becomes
     * action, fetchTrigger becomes trigger and timeFilter becomes timing. Text values use empty
     * checks while the last two use null checks.
     */
    public static void trackOfferAction(Context context,
                                        String page,
                                        String offerId,
                                        Integer category,
                                        String itemLabel,
                                        String url,
                                        Integer itemIndex,
                                        String fetchTrigger,
                                        String timeFilter
    ) {
        final Map<String, String> params = baseParams(context);
        if (!TextUtils.isEmpty(offerId)) {
            params.put("offer_id", offerId);
        }
        // Category and index are boxed Integers, so null leaves the key out, and any number,
        // including zero or a negative one, is sent as decimal text.
        if (category != null) {
            params.put("category", Integer.toString(category));
        }
        if (!TextUtils.isEmpty(itemLabel)) {
            params.put("source", itemLabel);
        }
        if (!TextUtils.isEmpty(url)) {
            params.put("action", url);
        }
        if (itemIndex != null) {
            params.put("index", Integer.toString(itemIndex));
        }
        if (fetchTrigger != null) {
            params.put("trigger", fetchTrigger);
        }
        if (timeFilter != null) {
            params.put("timing", timeFilter);
        }
        Analytics.getInstance(context).logEvent(page, params);
        if (!TextUtils.isEmpty(offerId)) params.put("offer_id", buildOfferKey(offerId));
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * url and type are always put. Only the Firebase copy of a URL longer than 100 characters is
     * shortened.
     */
    public static void trackUrlType(Context context,
                                    String page,
                                    String url,
                                    String type) {
        final Map<String, String> params = baseParams(context);
        params.put("url", url);
        params.put("type", type);
        Analytics.getInstance(context).logEvent(page, params);
        if (url != null && url.length() > 100) {
            params.put("url", truncateUrl(url));
        }
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Sends the category name under category_name, null included.
     */
    public static void trackCategory(Context context,
                                     String page,
                                     String categoryName) {
        final Map<String, String> params = baseParams(context);
        params.put("category_name", categoryName);
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * source, url and offer_id are put unconditionally. For Firebase the id is rewritten only when
     * non-empty, and a URL only when it is non-empty and longer than 100.
     */
    public static void trackSourceOffer(Context context,
                                        String page,
                                        String source,
                                        String url,
                                        String offerId) {
        final Map<String, String> params = baseParams(context);
        params.put("source", source);
        params.put("url", url);
        params.put("offer_id", offerId);
        Analytics.getInstance(context).logEvent(page, params);
        if (!TextUtils.isEmpty(offerId)) params.put("offer_id", buildOfferKey(offerId));
        if (!TextUtils.isEmpty(url) && url.length() > 100) {
            params.put("url", truncateUrl(url));
        }
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * promo_name and city are always put, and availability uses the same two fixed texts as
     * trackAvailability.
     */
    public static void trackPromoCity(Context context,
                                      String page,
                                      String promoName,
                                      String city,
                                      Boolean availability,
                                      String lat,
                                      String _long) {
        final Map<String, String> params = baseParams(context);
        params.put("promo_name", promoName);
        params.put("city", city);
        if (availability != null) {
            if (availability) {
                params.put("availability", "tersedia");
            } else {
                params.put("availability", "semua");
            }
        }
        // Both coordinates are written when either one is non-empty, so one of them can be null or
        // empty in the sent event.
        if (!TextUtils.isEmpty(lat) || !TextUtils.isEmpty(_long)) {
            params.put("lat", lat);
            params.put("long", _long);
        }
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * The caller's source is stored under route and url under news_url; each of the four values is
     * left out only when null.
     */
    public static void trackNewsRoute(Context context,
                                      String page,
                                      String source,
                                      String offerId,
                                      String url,
                                      String categoryId) {
        final Map<String, String> params = baseParams(context);
        if (source != null) {
            params.put("route", source);
        }
        if (offerId != null) {
            params.put("offer_id", offerId);
        }
        if (url != null) {
            params.put("news_url", url);
        }
        if (categoryId != null) {
            params.put("category_id", categoryId);
        }
        Analytics.getInstance(context).logEvent(page, params);
        if (offerId != null) params.put("offer_id", buildOfferKey(offerId));
        // news_url gets the same 100-character cut as url does elsewhere, applied only to the
        // Firebase copy.
        if (url != null && url.length() > 100) {
            params.put("news_url", truncateUrl(url));
        }
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Packs the day, the caller's from and source values into one $-separated source string under
     * the fixed event deeplink_socmed.
     */
    public static void trackDeeplinkSocmed(Context context, String from, String source) {
        final Map<String, String> params = baseParams(context);
        // Formats today as ddMMyy, six digits with day first.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy", new Locale("id"));
        String currentTime = sdf.format(new Date());
        // Each value is appended only when non-null. For example, from "fb" and source "promo"
        // give "DDMMYY$fb$promo", where DDMMYY is today's six digits; with both null only the six
        // digits are sent.
        if (from != null) {
            currentTime = StringUtils.joinWith("$", currentTime, from);
        }
        if (source != null) {
            currentTime = StringUtils.joinWith("$", currentTime, source);
        }

        // The combined text replaces any source key; baseParams itself never sets one.
        params.put("source", currentTime);
        Analytics.getInstance(context).logEvent("deeplink_socmed", params);
        sendFirebaseEvent(context, "deeplink_socmed", toBundle(params));
    }

    /**
     * Shares its source string format with trackAutoNotificationClick through
     * buildNotificationSource. Only the fixed event name differs.
     */
    public static void trackAutoNotificationShown(Context context, String topic, String type) {
        final Map<String, String> params = baseParams(context);
        params.put("source", buildNotificationSource(context, topic, type));

        Analytics.getInstance(context).logEvent("show_automatic_notification", params);
        sendFirebaseEvent(context, "show_automatic_notification", toBundle(params));
    }

    /**
     * Uses the same source format as trackAutoNotificationShown, so shown and clicked events for
     * one notification carry matching source text.
     */
    public static void trackAutoNotificationClick(Context context, String topic, String type) {
        final Map<String, String> params = baseParams(context);
        params.put("source", buildNotificationSource(context, topic, type));

        Analytics.getInstance(context).logEvent("click_automatic_notification", params);
        sendFirebaseEvent(context, "click_automatic_notification", toBundle(params));
    }

    /**
     * Builds month$topic$deviceId$type. For example, month name M, topic "promo", device id 42 and
     * type "daily" give "M$promo$42$daily".
     */
    public static String buildNotificationSource(Context context, String topic, String type) {
        // "MMMM" with an English locale yields the full month name, so the first field does not
        // depend on the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM", new Locale("en"));
        String currentTime = sdf.format(new Date());
        // Reads the device id directly rather than from baseParams, so this public helper can be
        // called on its own.
        String deviceId = Long.toString(AppPreferences.getInstance(context).getDeviceIdentifierId());

        // The nested joins are the same as one join of four parts. joinWith turns a null topic or
        // type into an empty field, so a null topic gives two $ signs in a row.
        return StringUtils.joinWith("$", StringUtils.joinWith("$", StringUtils.joinWith("$", currentTime, topic), deviceId), type);
    }

    /**
     * url is stored under action and status under source; either is left out when null.
     */
    public static void trackAction(Context context, String page, String url, String status) {
        final Map<String, String> params = baseParams(context);
        if (url != null) {
            params.put("action", url);
        }
        if (status != null) {
            params.put("source", status);
        }
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * offer_id is put even when null; the Firebase rewrite runs only for a non-null id.
     */
    public static void trackOfferTrigger(Context context,
                                         String page,
                                         String offerId,
                                         String source,
                                         String fetchTrigger,
                                         String timeFilter) {
        final Map<String, String> params = baseParams(context);
        params.put("offer_id", offerId);
        if (source != null) {
            params.put("source", source);
        }
        if (fetchTrigger != null) {
            params.put("trigger", fetchTrigger);
        }
        if (timeFilter != null) {
            params.put("timing", timeFilter);
        }
        Analytics.getInstance(context).logEvent(page, params);
        if (offerId != null) params.put("offer_id", buildOfferKey(offerId));
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * When a location is given, both coordinates are sent as full-precision double text under lat
     * and long.
     */
    public static void trackOfferLocation(Context context,
                                          String page,
                                          String offerId,
                                          Location location) {
        final Map<String, String> params = baseParams(context);
        if (offerId != null) {
            params.put("offer_id", offerId);
        }
        if (location != null) {
            params.put("lat", Double.toString(location.getLatitude()));
            params.put("long", Double.toString(location.getLongitude()));
        }
        Analytics.getInstance(context).logEvent(page, params);
        if (offerId != null) params.put("offer_id", buildOfferKey(offerId));
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Each value is left out when null; itemLabel goes under source and fetchTrigger under
     * trigger.
     */
    public static void trackGame(Context context,
                                 String page,
                                 String gameId,
                                 String duration,
                                 String fetchTrigger,
                                 String itemLabel) {
        final Map<String, String> params = baseParams(context);
        if (gameId != null) {
            params.put("game_id", gameId);
        }
        if (duration != null) {
            params.put("duration", duration);
        }
        if (fetchTrigger != null) {
            params.put("trigger", fetchTrigger);
        }
        if (itemLabel != null) {
            params.put("source", itemLabel);
        }
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Sends straight to Firebase without baseParams, so no user_id or device_id is attached and
     * Analytics gets nothing. The code value is sent under offer_id without being passed to
     * buildOfferKey.
     */
    public static void logFirebaseEvent(Context context, String key, String source, String code, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putString("offer_id", code);
        bundle.putString("url", url);
        FirebaseAnalytics.getInstance(context).logEvent(key, bundle);
    }

    /**
     * Each value is left out when null, and orderId is stored under order_no. Only offerId gets
     * the buildOfferKey rewrite for Firebase.
     */
    public static void trackOrder(Context context,
                                  String page,
                                  String source,
                                  String status,
                                  String offerId,
                                  String uniqueCode,
                                  String orderId) {
        final Map<String, String> params = baseParams(context);
        if (source != null) {
            params.put("source", source);
        }
        if (status != null) {
            params.put("status", status);
        }
        if (offerId != null) {
            params.put("offer_id", offerId);
        }
        if (uniqueCode != null) {
            params.put("unique_code", uniqueCode);
        }
        if (orderId != null) {
            params.put("order_no", orderId);
        }
        Analytics.getInstance(context).logEvent(page, params);
        if (offerId != null) params.put("offer_id", buildOfferKey(offerId));
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * login_status is always set from isLogin.
     */
    public static void trackLoginActive(Context context,
                                        String page,
                                        boolean isActive,
                                        boolean isLogin,
                                        String orderId) {
        final Map<String, String> params = baseParams(context);
        if (isLogin) {
            params.put("login_status", "login");
        } else {
            params.put("login_status", "not_login");
        }
        // When not logged in, status is "na" whatever isActive is; isActive only picks active or
        // inactive for a logged-in user.
        if (!isLogin) {
            params.put("status", "na");
        } else {
            if (isActive) {
                params.put("status", "active");
            } else {
                params.put("status", "inactive");
            }
        }
        // The orderId argument is stored under link_type.
        if (orderId != null) {
            params.put("link_type", orderId);
        }
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * The orderId argument is the offer id here, and it is the value rewritten for Firebase.
     */
    public static void trackOfferActive(Context context,
                                        String page,
                                        Boolean isActive,
                                        String orderId,
                                        boolean isCouponValid) {
        final Map<String, String> params = baseParams(context);
        if (orderId != null) {
            params.put("offer_id", orderId);
        }
        // An invalid coupon yields "na" without reading isActive. With a valid coupon isActive is
        // unboxed, so it must be non-null then or a NullPointerException is thrown.
        if (!isCouponValid) {
            params.put("status", "na");
        } else {
            if (isActive) {
                params.put("status", "active");
            } else {
                params.put("status", "inactive");
            }
        }
        Analytics.getInstance(context).logEvent(page, params);
        if (orderId != null) params.put("offer_id", buildOfferKey(orderId));
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * orderId is sent as offer_id and rewritten for Firebase when non-null.
     */
    public static void trackOfferError(Context context,
                                       String page,
                                       String orderId,
                                       boolean isError,
                                       String error) {
        final Map<String, String> params = baseParams(context);
        if (orderId != null) {
            params.put("offer_id", orderId);
        }
        // error_remarks is added only on the error path, so "show" events never carry it.
        if (isError) {
            params.put("status", "error");
            params.put("error_remarks", error);
        } else {
            params.put("status", "show");
        }
        Analytics.getInstance(context).logEvent(page, params);
        if (orderId != null) params.put("offer_id", buildOfferKey(orderId));
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * The action URL is sent to Analytics at full length, and its Firebase copy is cut to 100
     * characters when longer than that.
     */
    public static void trackPushNotification(Context context,
                                             String page,
                                             String title,
                                             String actionUrl,
                                             String fcmId) {
        final Map<String, String> params = baseParams(context);
        if (title != null) {
            params.put("title", title);
        }
        if (actionUrl != null) {
            params.put("action_url", actionUrl);
        }
        if (fcmId != null) {
            params.put("fcm_id", fcmId);
        }
        Analytics.getInstance(context).logEvent(page, params);
        if (actionUrl != null && actionUrl.length() > 100) {
            params.put("action_url", truncateUrl(actionUrl));
        }
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * All six optional values are left out when null. The Firebase copy gets the offer id rewrite
     * and the 100-character URL cut.
     */
    public static void trackPageLoad(Context context,
                                     String page,
                                     String orderId,
                                     String url,
                                     String flushTrigger,
                                     String startLoad,
                                     String finishLoad,
                                     String pageStart) {
        final Map<String, String> params = baseParams(context);
        if (orderId != null) {
            params.put("offer_id", orderId);
        }
        if (url != null) {
            params.put("url", url);
        }
        if (flushTrigger != null) {
            params.put("status", flushTrigger);
        }
        if (startLoad != null) {
            params.put("source", startLoad);
        }
        if (finishLoad != null) {
            params.put("start_load", finishLoad);
        }
        if (pageStart != null) {
            params.put("finish_load", pageStart);
        }
        Analytics.getInstance(context).logEvent(page, params);
        if (orderId != null) params.put("offer_id", buildOfferKey(orderId));
        if (url != null && url.length() > 100) {
            params.put("url", truncateUrl(url));
        }
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * orderId goes under offer_id; url and the type code are optional.
     */
    public static void trackWebviewType(Context context,
                                        String page,
                                        String orderId,
                                        String url,
                                        int type) {
        final Map<String, String> params = baseParams(context);
        if (orderId != null) {
            params.put("offer_id", orderId);
        }
        if (url != null) {
            params.put("url", url);
        }
        // -1 means no type key. 0 maps to "webview" and every other value, for example 1 or 5,
        // maps to "browser".
        if (type != -1) {
            params.put("type", type == 0 ? "webview" : "browser");
        }
        Analytics.getInstance(context).logEvent(page, params);
        if (orderId != null) params.put("offer_id", buildOfferKey(orderId));
        if (url != null && url.length() > 100) {
            params.put("url", truncateUrl(url));
        }
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * The type key is added only when non-empty.
     */
    public static void trackType(Context context, String page, String type) {
        final Map<String, String> params = baseParams(context);
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * errorCode is converted with toString, so it must be non-null or a NullPointerException is
     * thrown before anything is sent.
     */
    public static void trackEstoreFailure(Context context, Integer errorCode) {
        final Map<String, String> params = baseParams(context);
        params.put("error_code", errorCode.toString());
        Analytics.getInstance(context).logEvent("estore_failed", params);
        sendFirebaseEvent(context, "estore_failed", toBundle(params));
    }

    /**
     * Same shape as trackEstoreFailure under the event name news_failed, and it has the same
     * non-null requirement on errorCode.
     */
    public static void trackNewsFailure(Context context, Integer errorCode) {
        final Map<String, String> params = baseParams(context);
        params.put("error_code", errorCode.toString());
        Analytics.getInstance(context).logEvent("news_failed", params);
        sendFirebaseEvent(context, "news_failed", toBundle(params));
    }

    /**
     * state and screen are always put, nulls included.
     */
    public static void trackScreenState(Context context, String page, String screen, String state) {
        final Map<String, String> params = baseParams(context);
        params.put("state", state);
        params.put("screen", screen);
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Sends the app bucket text as given under appbucket.
     */
    public static void trackAppBucket(Context context, String page, String appBucket) {
        final Map<String, String> params = baseParams(context);
        params.put("appbucket", appBucket);
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * partner_name is always put, nulls included.
     */
    public static void trackPartnerBind(Context context, String page, String partnerName, String status) {
        final Map<String, String> params = baseParams(context);
        params.put("partner_name", partnerName);

        if (status != null) {
            // Case-sensitive: only the exact text "BIND" maps to "bind", so "bind" or "Bind"
            // become "not_bind".
            params.put("status", status.equals("BIND") ? "bind" : "not_bind");
        }
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * The voucherName argument is stored under voucher_id.
     */
    public static void trackPartnerVoucher(Context context, String page, String partnerName, String voucherName) {
        final Map<String, String> params = baseParams(context);
        params.put("partner_name", partnerName);
        params.put("voucher_id", voucherName);
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * pageId goes under policy_id and action under status, both unconditionally.
     */
    public static void trackPolicy(Context context, String page, String pageId, String action) {
        final Map<String, String> params = baseParams(context);
        params.put("policy_id", pageId);
        params.put("status", action);

        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Uses the fixed event name provisioning_error, with the error text under error_code.
     */
    public static void trackProvisioningError(Context context, String error) {
        final Map<String, String> params = baseParams(context);
        params.put("error_code", error);
        Analytics.getInstance(context).logEvent("provisioning_error", params);
        sendFirebaseEvent(context, "provisioning_error", toBundle(params));
    }

    /**
     * integrityError is stored under google_error_code and errorMessage under client_error_code;
     * each of the four values is left out when null.
     */
    public static void trackIntegrityVerdict(Context context, String page, String nonce, Boolean integrityVerdict,
                                             String integrityError, String errorMessage) {
        final Map<String, String> params = baseParams(context);
        if (nonce != null) {
            params.put("nonce", nonce);
        }
        if (integrityVerdict != null) {
            // The Boolean verdict is sent as "true" or "false" text.
            params.put("integrity_verdict", integrityVerdict.toString());
        }
        if (integrityError != null) {
            params.put("google_error_code", integrityError);
        }
        if (errorMessage != null) {
            params.put("client_error_code", errorMessage);
        }
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * packageId is a boxed Long, so null leaves the key out and any value is sent as decimal text.
     */
    public static void trackPackage(Context context, String page, String source, Long packageId) {
        final Map<String, String> params = baseParams(context);
        if (source != null) {
            params.put("source", source);
        }
        if (packageId != null) {
            params.put("package_id", Long.toString(packageId));
        }
        Analytics.getInstance(context).logEvent(page, params);
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Six optional values are each left out when null; only the Firebase copy of the URL is
     * shortened.
     */
    public static void trackVideo(Context context, String page, String source, Long videoId, String videoTitle,
                                  String videoThumbnail, String videoGenre, String url) {
        final Map<String, String> params = baseParams(context);
        if (source != null) {
            params.put("source", source);
        }
        if (videoId != null) {
            params.put("video_id", Long.toString(videoId));
        }
        if (videoTitle != null) {
            params.put("video_title", videoTitle);
        }
        if (videoThumbnail != null) {
            params.put("video_thumbnail", videoThumbnail);
        }
        if (videoGenre != null) {
            params.put("video_genre", videoGenre);
        }
        if (url != null) {
            params.put("url", url);
        }
        Analytics.getInstance(context).logEvent(page, params);
        if (url != null && url.length() > 100) {
            params.put("url", truncateUrl(url));
        }
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * offer_id is always put, even when null, and only a non-null id is rewritten for Firebase.
     */
    public static void trackOfferOnly(Context context, String page, String offerId) {
        final Map<String, String> params = baseParams(context);
        params.put("offer_id", offerId);
        Analytics.getInstance(context).logEvent(page, params);
        if (offerId != null) params.put("offer_id", buildOfferKey(offerId));
        sendFirebaseEvent(context, page, toBundle(params));
    }

    /**
     * Copies every entry as a string; null values are kept as null strings instead of being
     * skipped.
     */
    public static Bundle toBundle(Map<String, String> input) {
        Bundle output = new Bundle();
        for (Map.Entry<String, String> entry : input.entrySet()) {
            output.putString(entry.getKey(), entry.getValue());
        }
        return output;
    }

    /**
     * Every Firebase tracking event in this class is sent through this method, so the caller's
     * page or event name is used directly as the Firebase event name.
     */
    public static void sendFirebaseEvent(Context context, String key, Bundle bundle) {
        FirebaseAnalytics.getInstance(context).logEvent(key, bundle);
    }

    // Decodes the encoded offer id and joins its JSON fields into a short dash-separated key.
    public static String buildOfferKey(String aesRaw) {
        // The argument must convert to JSON text; the conversion itself is done entirely by
        // CipherUtils.
        String rawJson = CipherUtils.hexToString(aesRaw);
        JsonParser gson = new JsonParser();
        // The cast requires a top-level JSON object, so an array or primitive throws
        // ClassCastException.
        JsonObject object = (JsonObject) gson.parse(rawJson);

        // Each of the five fields must be present, or get returns null and a NullPointerException
        // follows. For example, values 3, 7, 12, 1 and 9 in that order give "3-7-12-1-9".
        return object.get("channelId").getAsString() + "-" +
                object.get("providerId").getAsString() + "-" +
                object.get("offerId").getAsString() + "-" +
                object.get("batchId").getAsString() + "-" +
                object.get("campaignId").getAsString();
    }

    /**
     * The output is always exactly 100 characters: 97 from the input plus three dots. Callers pass
     * only URLs longer than 100 characters.
     */
    public static String truncateUrl(String url) {
        // substring throws StringIndexOutOfBoundsException for input shorter than 97 characters,
        // which the callers' length checks rule out. A 150-character URL keeps its first 97.
        StringBuilder output = new StringBuilder(url.substring(0, 97));
        // Appends the three dots that bring the length back up to 100.
        for (int i = 0; i < 3; i++) output.append('.');

        return output.toString();
    }

    /**
     * Sets error_code before recording, so the exception report carries it. Crashlytics keeps
     * custom keys for later reports until they are overwritten.
     */
    public static void recordError(Throwable throwable, String errorDescription) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Uses the same error_code key name as the analytics error events.
        crashlytics.setCustomKey("error_code", errorDescription);
        crashlytics.recordException(throwable);
    }

    /**
     * Attaches the message to the report as a log line instead of a custom key.
     */
    public static void recordErrorMessage(Throwable throwable, String errorMessage) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Logged before recordException so the line is part of the same report.
        crashlytics.log(errorMessage);
        crashlytics.recordException(throwable);
    }
}
