/*
 * Turns a WorkManager job into user-facing notifications. doWork caches the job's input Data, then
 * handleAction builds the data sources and the notification helper, reads the "action" string and
 * runs at most one handler. The four automatic actions run only while the remote config flag
 * "automatic_notification" is true. Every other input value is stored as a JSON string and decoded
 * through JsonCodec by the getInput helpers. Each handler builds an Intent aimed at
 * NotificationIntentHandler, picks a banner image and a notification id, logs analytics and passes
 * all of it to NotificationHelper.showNotification, in some cases opening a popup as well.
 */
package com.dorbetec.indramayu.worker;

import com.dorbetec.indramayu.R;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.FirstNotification;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.PaysgiftVoucher;
import com.dorbetec.indramayu.core.data.SamsungCarePlusPolicy;
import com.dorbetec.indramayu.core.data.VidioContent;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.service.NotificationIntentHandler;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import unnamed.AppPreferences;
import unnamed.BannerRepository;
import unnamed.DisplayUtils;
import unnamed.GameDao;
import unnamed.JsonCodec;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger2;
import unnamed.NotificationHelper;
import unnamed.OfferDao;
import unnamed.OfferSyncManager;
import unnamed.ProfileService2;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import unnamed.ResultCallback;
import unnamed.TypeReference;
import unnamed.VideoContentService;
import unnamed.PaysgiftVoucherRepository;
import unnamed.VoucherSyncManager;
import unnamed.AnalyticsTracker;
import androidx.work.Data;

/**
 * Per-run state lives in fields: handleAction fills them before any handler runs, and the handlers
 * and their callbacks read them afterwards.
 */
public class NotificationWorker extends Worker {

    /**
     * Set from the context passed to handleAction. Used for strings, the package name and
     * analytics, while most handlers also receive the same context as a parameter.
     */
    private Context appContext;
    /**
     * Cached copy of getInputData(). handleAction and every getInput helper read this field, so it
     * must be set before handleAction is called, as doWork does.
     */
    private Data inputData;
    /**
     * Indonesian locale, read only by formatCurrency to build the rupiah format.
     */
    private final Locale locale = new Locale("in", "ID");
    /**
     * These data sources are created anew on every handleAction call and stay null until that
     * call.
     */
    private BannerRepository bannerRepository;
    private VideoContentService vidioRepository;
    private PaysgiftVoucherRepository paysgiftRepository;
    private ProfileService2 userRepository;
    private OfferSyncManager samsungCareRepository;
    private OfferDao offerRepository;
    private NotificationHelper notifier;
    /**
     * Value of EXTRA_ONDEMAND, or "normal" when absent. Passed unchanged to every showNotification
     * and popup call and to the game analytics events.
     */
    private String onDemand;

    public NotificationWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * Runs the chosen handler on this thread and always returns Result.success(), even when the handler
     * found nothing to show or aborted early.
     */
    @Override
    public Result doWork() {
        // Must come before handleAction, because that method and the input helpers read the field
        // rather than getInputData().
        this.inputData = getInputData();
        handleAction(getApplicationContext());
        return Result.success();
    }

    /**
     * Sets up the shared state, then dispatches on the action. An action that matches none of the
     * names, including null, shows nothing.
     */
    public void handleAction(final Context context) {
        this.appContext = context;
        // Built before dispatch so that every handler, and every callback started by one, finds
        // them ready.
        bannerRepository = new BannerRepository(context);
        vidioRepository = new VideoContentService(context);
        paysgiftRepository = new PaysgiftVoucherRepository(context);
        userRepository = new ProfileService2(context);
        samsungCareRepository = new OfferSyncManager(context);
        offerRepository = new OfferDao(context);
        notifier = new NotificationHelper();

        // The action is read as a plain string, unlike every other input, which is JSON-decoded.
        String action = this.inputData.getString("action");
        onDemand = getInputValue("EXTRA_ONDEMAND", String.class);
        // A missing or undecodable EXTRA_ONDEMAND falls back to "normal", so later calls never
        // receive null here.
        onDemand = (onDemand == null) ? "normal" : onDemand;
        Logger2.log("notification::action: %s", action);
        if ("com.dorbetec.indramayu.core.action.inbox_received".equals(action)) {
            handleInboxNotification(context);
        } else if ("com.dorbetec.indramayu.core.action.offer_appeared".equals(action)) {
            handleOfferAppearedNotification(context);
        } else if ("com.dorbetec.indramayu.core.action.games_appeared".equals(action)) {
            handleGamesAppearedNotification(context);
        } else if ("com.dorbetec.indramayu.core.action.stamp_updated".equals(action)) {
            handleGamificationNotification(context);
        } else if ("com.dorbetec.indramayu.core.action.voucher_claim_expiring".equals(action)) {
            handleVoucherClaimExpiringNotification(context);
        } else if ("com.dorbetec.indramayu.core.action.first_notification".equals(action)) {
            handleFirstNotification(context);
        } else if (FirebaseRemoteConfig.getInstance().getBoolean("automatic_notification")) {
            if ("com.dorbetec.indramayu.core.action.vidio_notification".equals(action)) {
                handleAutoVidioNotification(context);
            } else if ("com.dorbetec.indramayu.core.action.paysgift_notification".equals(action)) {
                handleAutoPaysgiftNotification(context);
            } else if ("com.dorbetec.indramayu.core.action.samsung_care_news_notification".equals(action)) {
                handleAutoSamsungCareNewsNotification(context);
            } else if ("com.dorbetec.indramayu.core.action.estore_notification".equals(action)) {
                handleEstoreNotification(context);
            }
        }
    }

    /**
     * Maps the inbox subject to a title, text, analytics name and target tab, then broadcasts,
     * tracks and shows the push. A subject matching no fixed name falls to the category check in
     * the last branch.
     */
    private void handleInboxNotification(final Context context) {
        String image = "";
        Logger2.log("notification::Start handle inbox notification");
        Inbox inbox = getInputParcelable("extra_inbox", Inbox.class);
        Intent intent;
        String title = "";
        String text = "";
        // Default analytics name; every branch below overwrites it.
        String analytic = "inbox_info_notification";
        // With no decodable inbox, nothing is broadcast, tracked or shown.
        if (inbox == null) {
            Logger2.log("notification::Fail to handle inbox notification, null inbox");
            return;
        }

        Logger2.log("notification::inbox id: %s, subject: %s, shortDesc: %s, messageContent: %s, imageUrl: %s, timestamp: %s, category: %s, from :%s, offerId :%s, redeemCode :%s",
                inbox.getId(),
                inbox.getSubject(),
                inbox.getShortDescription(),
                inbox.getMessageContent(),
                inbox.getImageUrl(),
                inbox.getMessageTimestamp(),
                inbox.getCategory(),
                inbox.getFrom(),
                inbox.getOfferId(),
                inbox.getRedeemCode());
        // Kept only for NEWS_NOTIFICATION and the category fallbacks. The fixed status subjects
        // clear it to an empty string.
        image = inbox.getImageUrl();

        // Status subjects use one localized string as both title and text and open tab 0.
        if ("REDEEM_NOTIFY_SUCCESS".equals(inbox.getSubject())) {
            intent = new Intent(context, NotificationIntentHandler.class);
            intent.putExtra("extra.inbox", inbox);
            intent.putExtra("extra.navigate_tab", 0);
            // Only the redeem-success case flags the analytic source.
            intent.putExtra("extra.analytic_source", true);
            analytic = "inbox_statuskupon_notification";
            title = context.getString(R.string.menu_redeem_success_notification);
            text = title;
            image = "";
            // Blocks this worker thread until the voucher sync reports back, so the voucher list
            // has been refreshed before the notification is shown.
            waitForVoucherList(context);
        } else if ("REDEEM_NOTIFY_FAILURE".equals(inbox.getSubject())) {
            intent = new Intent(context, NotificationIntentHandler.class);
            intent.putExtra("extra.inbox", inbox);
            intent.putExtra("extra.navigate_tab", 0);
            analytic = "inbox_statuskupon_notification";
            title = context.getString(R.string.menu_redeem_fail_notification);
            text = title;
            image = "";
        } else if ("REDEEM_NOTIFY_IN_PROGRESS".equals(inbox.getSubject())) {
            intent = new Intent(context, NotificationIntentHandler.class);
            intent.putExtra("extra.inbox", inbox);
            intent.putExtra("extra.navigate_tab", 0);
            analytic = "inbox_statuskupon_notification";
            title = context.getString(R.string.menu_redeem_in_progress_notification);
            text = title;
            image = "";
        } else if ("CLAIM_NOTIFY_SUCCESS".equals(inbox.getSubject())) {
            intent = new Intent(context, NotificationIntentHandler.class);
            intent.putExtra("extra.inbox", inbox);
            intent.putExtra("extra.navigate_tab", 0);
            analytic = "inbox_statuskupon_notification";
            title = context.getString(R.string.menu_claim_success_notification);
            text = title;
            image = "";
        } else if ("CLAIM_NOTIFY_FAILURE".equals(inbox.getSubject())) {
            intent = new Intent(context, NotificationIntentHandler.class);
            intent.putExtra("extra.inbox", inbox);
            intent.putExtra("extra.navigate_tab", 0);
            analytic = "inbox_statuskupon_notification";
            title = context.getString(R.string.menu_claim_fail_notification);
            text = title;
            image = "";
        } else if ("NEWS_NOTIFICATION".equals(inbox.getSubject())) {
            intent = new Intent(context, NotificationIntentHandler.class);
            intent.putExtra("extra.inbox", inbox);
            analytic = "news_notification";
            title = inbox.getShortDescription();
            text = inbox.getMessageContent();
        } else if ("REGISTRATION_SAMSUNG_CARE_NOTIFY_SUCCESS".equals(inbox.getSubject())) {
            intent = new Intent(context, NotificationIntentHandler.class);
            intent.putExtra("extra.inbox", inbox);
            intent.putExtra("extra.navigate_tab", 0);
            analytic = "inbox_statuskupon_notification";
            title = context.getString(R.string.inbox_sc_success);
            text = title;
            image = "";
        } else if ("REGISTRATION_SAMSUNG_CARE_NOTIFY_FAILURE".equals(inbox.getSubject())) {
            intent = new Intent(context, NotificationIntentHandler.class);
            intent.putExtra("extra.inbox", inbox);
            intent.putExtra("extra.navigate_tab", 0);
            analytic = "inbox_statuskupon_notification";
            title = context.getString(R.string.inbox_sc_failed);
            text = title;
            image = "";
        } else {
            // For any other subject, redeem-category messages go to tab 0 with the subject as both
            // title and text, and all others go to tab 1 with the message body as text.
            if (inbox.isRdmCategory()) {
                intent = new Intent(context, NotificationIntentHandler.class);
                intent.putExtra("extra.inbox", inbox);
                intent.putExtra("extra.navigate_tab", 0);
                analytic = "inbox_statuskupon_notification";
                title = inbox.getSubject();
                text = inbox.getSubject();
            } else {
                intent = new Intent(context, NotificationIntentHandler.class);
                intent.putExtra("extra.inbox", inbox);
                intent.putExtra("extra.navigate_tab", 1);
                analytic = "inbox_info_notification";
                title = inbox.getSubject();
                text = inbox.getMessageContent();
            }
        }

        // Added after the branches so that every path carries it.
        intent.putExtra("extra.inbox_source", "notification");
        // A local broadcast with no extras, sent for every subject before the tracking and the
        // push.
        final Intent localIntent = new Intent("action.local_receive_inbox_broadcast");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(localIntent);
        if ("NEWS_NOTIFICATION".equals(inbox.getSubject())) {
            // News is tracked by URL type: an empty news URL is tagged "multi", a non-empty one
            // "single".
            AnalyticsTracker.trackUrlType(context, analytic, inbox.getNewsUrl(), TextUtils.isEmpty(inbox.getNewsUrl()) ? "multi" : "single");
        } else {
            AnalyticsTracker.trackInbox(context, analytic, inbox.getId());
        }

        Logger2.log("notification::Showing push notification for inbox notification, %s", Long.toString(inbox.getId()));
        // The long id is cast to int, keeping only the low 32 bits; for example, 4294967297
        // becomes 1.
        notifier.showNotification(context, intent,
                (int) inbox.getId(), title, text, image, this.onDemand
        );

        // The popup check does not depend on the push above, so a message can produce both.
        if (inbox.isShowPopup()) {
            Logger2.log("notification::Showing popup for inbox notification, %s", Long.toString(inbox.getId()));
            notifier.openInboxPopup(context, inbox);
        } else {
            Logger2.log("notification::No need to show popup for inbox notification, %s", Long.toString(inbox.getId()));
        }
    }

    /**
     * Loads each listed offer id and, for each stored offer, may track the location, show a push
     * and open a popup. Ids with no stored offer are skipped without output.
     */
    private void handleOfferAppearedNotification(Context context) {
        Logger2.log("notification::Start handle offer appeared notification Worker");
        // The anonymous subclass keeps the List<String> generic type so JsonCodec can decode the
        // list.
        Type typeToken = new TypeReference<List<String>>() {
        }.getType();

        List<String> listOfferId = getInputList("extra_offer_list", typeToken);
        Banner banner;

        // A null or empty list ends the handler before any lookup.
        if (listOfferId == null || listOfferId.size() < 1) {
            Logger2.log("notification::Abort handle offer appeared notification, offer list is empty");
            return;
        }

        for (String OfferId : listOfferId) {
            Offer offer = offerRepository.findById(OfferId);

            if (offer == null) {
                continue;
            }

            final Intent intent = new Intent(context, NotificationIntentHandler.class);
            intent.putExtra("BUNDLE_OFFER", offer);
            intent.putExtra("extra.analytic_source", true);
            intent.putExtra("EXTRA_ONDEMAND", this.onDemand);

            // The screen width is passed to the banner lookup together with the offer id.
            int screenWidth = DisplayUtils.getScreenWidth(context);
            // Offers flagged by isLifeOrAds look up their banner by key; all others look it up by
            // name. Both use the offer id.
            if (offer.isLifeOrAds()) {
                banner = bannerRepository.findByKey(offer.getOfferId(), screenWidth);
            } else {
                banner = bannerRepository.findByName(offer.getOfferId(), screenWidth);
            }

            // A missing banner or an empty URL yields an empty image string, not null.
            final String image = (banner != null && !TextUtils.isEmpty(banner.getUrl())) ? banner.getUrl() : "";

            // showing type 2 marks offers raised by a geolocation match
            if (offer.getSecondLocalValue() == 2) {
                // Read again for each such offer. If the input holds no location, null is passed
                // to the tracker.
                Location location = getInputLocation("CURRENT_LOCATION");
                AnalyticsTracker.trackOfferLocation(context, "promo_geolocation_detected", offer.getOfferId(), location);
            }

            if (offer.isShowNotif()) {
                Logger2.log("notification::Showing push notification for offer notification, %s", offer.getOfferId());
                // The notification id is the String.hashCode of the offer id, so the same offer id
                // always maps to the same int.
                notifier.showNotification(context, intent,
                        offer.getOfferId().hashCode(), offer.getName(), offer.getName(), image, this.onDemand
                );
            } else {
                Logger2.log("notification::No need to show push notification for offer notification, %s", offer.getOfferId());
            }

            // Checked separately from isShowNotif, so an offer can get a popup without a push.
            if (offer.isShowPopup()) {
                Logger2.log("notification::Showing popup for offer notification, %s", offer.getOfferId());
                notifier.openOfferPopup(context, offer, this.onDemand);
            } else {
                Logger2.log("notification::Offer with offer id %s is null", OfferId);
            }
        }
    }

    /**
     * Follows the offer pattern, keyed by numeric game ids, and adds one analytics event for each
     * push and one for each popup actually shown.
     */
    private void handleGamesAppearedNotification(Context context) {
        Logger2.log("notification::Start handle games appeared notification");

        Type type = new TypeReference<List<String>>() {
        }.getType();
        Banner banner;
        List<String> games = getInputList("extra_games_list", type);

        if (games == null || games.isEmpty()) {
            Logger2.log("notification::Abort handle games appeared notification, game list is empty");
            return;
        }

        for (String games_id : games) {
            GameDao gameDao = new GameDao(context);
            // Each id must be a decimal long, or Long.parseLong throws NumberFormatException.
            Game currentGame = gameDao.getGameById(Long.parseLong(games_id));

            if (currentGame == null) {
                Logger2.log("notification::Game with Game ID %s is null", games_id);
                continue;
            }

            final Intent intent = new Intent(context, NotificationIntentHandler.class);
            intent.putExtra("BUNDLE_GAME", currentGame);

            int screenWidth = DisplayUtils.getScreenWidth(context);
            // The game banner is looked up by game id through findByDate, together with the screen
            // width.
            banner = bannerRepository.findByDate(currentGame.getId(), screenWidth);
            final String image = (banner != null && !TextUtils.isEmpty(banner.getUrl())) ? banner.getUrl() : "";

            if (currentGame.isShowNotif()) {
                Logger2.log("notification::Showing push notification for game notification, %s", currentGame.getId());
                notifier.showNotification(context, intent,
                        (int) currentGame.getId(), currentGame.getTitle(), currentGame.getTitle(), image, this.onDemand
                );
                // Tracked only when the push was shown; the popup has its own event below.
                AnalyticsTracker.trackGame(
                        appContext,
                        "notification_game",
                        Long.toString(currentGame.getId()),
                        null,
                        this.onDemand,
                        null
                );
            } else {
                Logger2.log("notification::No need to show push notification for game notification, %s", currentGame.getId());
            }

            if (currentGame.isShowPopup()) {
                Logger2.log("notification::Showing popup for game notification, %s", currentGame.getId());
                notifier.openGamePopup(context, currentGame, this.onDemand);
                AnalyticsTracker.trackGame(
                        appContext,
                        "notification_game_popup",
                        Long.toString(currentGame.getId()),
                        null,
                        this.onDemand,
                        null
                );
            } else {
                Logger2.log("notification::No need to show popup for game notification, %s", currentGame.getId());
            }
        }
    }

    /**
     * Shows one push under the fixed id 1019, so every gamification notice uses that same id. The
     * subject serves as both title and text, and no image is passed.
     */
    private void handleGamificationNotification(Context context) {
        Logger2.log("notification::Start handle gamification notification");
        Offer mCurrentOffer = getInputParcelable("BUNDLE_OFFER_GAMIFICATION", Offer.class);
        String mCurrentSubject = getInputValue("BUNDLE_SUBJECT_GAMIFICATION", String.class);

        final Intent intent = new Intent(context, NotificationIntentHandler.class);
        intent.putExtra("BUNDLE_OFFER", mCurrentOffer);
        // This is the only intent in the worker that sets NEW_TASK with CLEAR_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The offer is dereferenced here, so BUNDLE_OFFER_GAMIFICATION must decode to a non-null
        // offer.
        Logger2.log("notification::Showing push notification for gamification notification, %s", mCurrentOffer.getOfferId());

        notifier.showNotification(context, intent,
                1019, mCurrentSubject, mCurrentSubject, null, this.onDemand
        );
    }

    /**
     * Shows a claim-now push for one voucher, using the input's request id as the notification id.
     */
    private void handleVoucherClaimExpiringNotification(final Context context) {
        Logger2.log("notification::Start handle voucher claim expiring notification");

        Voucher voucher = getInputParcelable("extra_voucher", Voucher.class);
        // The decoded value is unboxed into an int, so extra_request_id must hold a JSON number.
        int requestId = getInputValue("extra_request_id", int.class);
        String expiringIn = getInputValue("extra.expiring_in", String.class);

        Logger2.log("notification::Notify voucher with: offerId: %s, redeemCode: %s, requestId: %d",
                voucher.getOfferId(), voucher.getRedeemCode(), requestId
        );

        final Intent intent = new Intent(context, NotificationIntentHandler.class);
        intent.putExtra("extra_voucher", voucher);
        intent.putExtra("EXTRA_CLAIM_EXPIRY", true);
        // Restricts the intent to this app's package.
        intent.setPackage(appContext.getPackageName());

        int screenWidth = DisplayUtils.getScreenWidth(context);
        // The banner is found by name from the voucher's offer id.
        Banner banner = bannerRepository.findByName(voucher.getOfferId(), screenWidth);
        final String image = (banner != null && !TextUtils.isEmpty(banner.getUrl())) ? banner.getUrl() : "";

        // expiringIn goes only to analytics; it does not appear in the notification text.
        AnalyticsTracker.trackCouponExpiring(context, voucher.getOfferId(), expiringIn);
        notifier.showNotification(context, intent,
                requestId, appContext.getString(R.string.menu_gfan_claim_now), voucher.getName(), image, this.onDemand
        );
    }

    // Blocks until the voucher list has been fetched, whether it succeeds or fails.
    private void waitForVoucherList(final Context context) {
        try {
            // A count of one, so whichever callback fires first releases the await below.
            final CountDownLatch latch = new CountDownLatch(1);
            VoucherSyncManager voucherRemoteRepository = new VoucherSyncManager(context.getApplicationContext());
            voucherRemoteRepository.syncVouchers(new ResultCallback<List<Voucher>>() {
                @Override
                public void onSuccess(List<Voucher> data) {
                    latch.countDown();
                }

                @Override
                public void onError(Throwable throwable) {
                    latch.countDown();
                }
            });

            // Returns once either callback has counted down. The fetched list itself is not used
            // here.
            latch.await();
        } catch (Exception e) {
            // An interruption or any exception raised while starting the sync is printed, and the
            // inbox handler then continues to show its notification.
            e.printStackTrace();
        }
    }

    /**
     * Shows a welcome push under the fixed id 1234321. It uses the input's FirstNotification if
     * one is given, otherwise a default built from app resources, then tracks it with the stored
     * FCM registration id.
     */
    private void handleFirstNotification(Context context) {
        Logger2.log("notification::Start handle first notification");

        final FirstNotification firstNotification;
        // Decoding is attempted only when the key holds a string; otherwise the default path runs.
        if (inputData.getString("KEY_FIRST_NOTIFICATION") != null) {
            firstNotification = getInputParcelable("KEY_FIRST_NOTIFICATION", FirstNotification.class);
        } else {
            firstNotification = null;
        }

        final Intent intent = new Intent(context, NotificationIntentHandler.class);

        Banner banner;
        String image = "";
        if (firstNotification == null) {
            // The default uses the app name as title and the first-notification string as text,
            // with no image.
            FirstNotification defaultNotification = new FirstNotification();
            defaultNotification.setTitle(appContext.getResources().getString(R.string.app_name));
            defaultNotification.setDescription(appContext.getResources().getString(R.string.notification_first));
            defaultNotification.setUrl("https://s-gift.app/");
            image = "";
            intent.putExtra("EXTRA_FIRST_NOTIFICATION", defaultNotification);
            notifier.showNotification(context, intent,
                    1234321, defaultNotification.getTitle(), defaultNotification.getDescription(), image, this.onDemand
            );
        } else {
            int screenWidth = DisplayUtils.getScreenWidth(context);
            // Picks among the notification's own banners by screen width, and that banner's URL
            // becomes the image.
            banner = bannerRepository.selectClosestBanner(firstNotification.getBanners(), screenWidth);
            image = banner.getUrl();
            intent.putExtra("EXTRA_FIRST_NOTIFICATION", firstNotification);
            notifier.showNotification(context, intent,
                    1234321, firstNotification.getTitle(), firstNotification.getDescription(), image, this.onDemand
            );
        }

        // The analytics label matches the title actually shown: the app name on the default path.
        String firstNotifBuf = (firstNotification == null) ? appContext.getResources().getString(R.string.app_name) : firstNotification.getTitle();

        AnalyticsTracker.trackPushNotification(appContext, "new_first_notification", firstNotifBuf,
                (firstNotification == null) ? "https://s-gift.app/" : firstNotification.getUrl(),
                AppPreferences.getInstance(appContext).getFcmRegistrationId()
        );
    }

    /**
     * Every input is stored as a JSON string, so even plain strings are decoded here into cls
     * through JsonCodec.
     */
    private <T> T getInputValue(String key, Class<T> cls) {
        String data = inputData.getString(key);
        JsonCodec codec = new JsonCodec();
        return codec.fromJson(data, cls);
    }

    /**
     * Same decoding as getInputValue, limited to Parcelable types so the result can be put into an
     * Intent.
     */
    private <T extends Parcelable> T getInputParcelable(String key, Class<T> cls) {
        String data = inputData.getString(key);
        JsonCodec codec = new JsonCodec();
        return codec.fromJson(data, cls);
    }

    /** The fix NotificationBroadcastReceiver put as plain JSON (provider, latitude, longitude, time), or null. */
    private Location getInputLocation(String key) {
        com.google.gson.JsonObject json = getInputValue(key, com.google.gson.JsonObject.class);
        if (json == null) {
            return null;
        }
        // A missing provider becomes an empty string. Latitude, longitude and time are read
        // without checks, so all three must be present.
        Location location = new Location(json.has("provider") ? json.get("provider").getAsString() : "");
        location.setLatitude(json.get("latitude").getAsDouble());
        location.setLongitude(json.get("longitude").getAsDouble());
        location.setTime(json.get("time").getAsLong());
        return location;
    }

    /**
     * Decodes with a full generic Type and casts the result to ArrayList. The callers treat a null
     * result like an empty list.
     */
    private <T> ArrayList<T> getInputList(String key, Type type) {
        String data = inputData.getString(key);
        JsonCodec codec = new JsonCodec();
        return (ArrayList<T>) codec.fromJson(data, type);
    }

    /**
     * Builds one automatic notification from vidioRepository.resetRequestClient(). With content,
     * its vidioId becomes the id and its title goes into the text; without it, the id stays
     * 1234322 and a generic text is used. Title and text are the same string, and no image is
     * passed.
     */
    private void handleAutoVidioNotification(final Context context) {
        Logger2.log("notification::Start handle auto vidio notification");

        final String image = null;
        String textNoTitle = "";
        long notificationID = 1234322;
        VidioContent vidioNotif = vidioRepository.resetRequestClient();
        final Intent intent = new Intent(context, NotificationIntentHandler.class);
        intent.setPackage(appContext.getPackageName());
        // Put on the intent even when the content is null.
        intent.putExtra("KEY_AUTO_VIDIO_NOTIFICATON", vidioNotif);

        if (vidioNotif != null) {
            Logger2.log("notification::Notify vidio with: vidioId: %s", vidioNotif.getVidioId());
            // The greeting is "Hai <name>, " only for logged-in users. The title loses " -
            // Trailer" and gains a trailing space, so "Film X - Trailer" becomes "Film X ".
            textNoTitle = String.format(appContext.getString(R.string.auto_notification_vidio), (userRepository.isLoggedIn()) ? "Hai " + userRepository.resetRequestClient().getName() + ", " : "", (vidioNotif.getTitle().replace(" - Trailer", "") + " "));
            // The long id is cast to int when shown, keeping only its low 32 bits.
            notificationID = vidioNotif.getVidioId();
            // The letter groups automatic notifications in analytics: A here, with B, C and D in
            // the other automatic handlers.
            AnalyticsTracker.trackAutoNotificationShown(appContext, "A", vidioNotif.getTitle().replace(" - Trailer", ""));
        } else {
            Logger2.log("notification::Notify vidio with no ID");
            textNoTitle = String.format(appContext.getString(R.string.auto_notification_vidio), (userRepository.isLoggedIn()) ? "Hai " + userRepository.resetRequestClient().getName() + ", " : "", " ");
            AnalyticsTracker.trackAutoNotificationShown(appContext, "A", "vidio");
        }


        notifier.showNotification(context, intent,
                (int) notificationID, textNoTitle, textNoTitle, image, this.onDemand
        );
    }

    /**
     * Formats an amount as rupiah in the Indonesian locale, drops a trailing zero fraction of two
     * digits, and adds a space after "Rp". If the format yields "Rp15.000,00", the regex removes
     * ",00" and the result is "Rp 15.000".
     */
    public String formatCurrency(long amount) {
        NumberFormat NUMBER_FORMAT = NumberFormat.getCurrencyInstance(this.locale);
        String rupiah = NUMBER_FORMAT.format(amount);
        rupiah = rupiah.replaceAll("[,.]00$", "");
        return rupiah.replaceAll("Rp", "Rp ");
    }

    /**
     * Uses the first stored item from paysgiftRepository. Its voucher name and formatted price
     * fill the text and its id becomes the notification id; with no item, the id stays 1234323 and
     * a default text is used.
     */
    private void handleAutoPaysgiftNotification(final Context context) {
        Logger2.log("notification::Start handle auto paysgift notification");

        final String image = null;
        String textNoTitle = "";
        long notificationID = 1234323;
        PaysgiftVoucher vidioNotif = paysgiftRepository.findFirst();
        final Intent intent = new Intent(context, NotificationIntentHandler.class);
        intent.putExtra("KEY_AUTO_PAYSGIFT_NOTIFICATON", vidioNotif);
        intent.setPackage(appContext.getPackageName());

        if (vidioNotif != null) {
            Logger2.log("notification::Notify paysgift voucher with: paysgiftID: %s", vidioNotif.getId());
            textNoTitle = String.format(appContext.getString(R.string.auto_notification_paysgift), vidioNotif.getVoucherName(), formatCurrency(vidioNotif.getPrice()));
            notificationID = vidioNotif.getId();
            AnalyticsTracker.trackAutoNotificationShown(appContext, "B", vidioNotif.getVoucherName());
        } else {
            Logger2.log("notification::Notify paysgift voucher with no ID");
            textNoTitle = appContext.getString(R.string.auto_notification_paysgift_default);
            AnalyticsTracker.trackAutoNotificationShown(appContext, "B", "paysgift");
        }

        notifier.showNotification(context, intent,
                (int) notificationID, textNoTitle, textNoTitle, image, this.onDemand
        );
    }

    /**
     * Starts the care-policy check with an intent restricted to this package. The notification is
     * shown from whichever callback path runs.
     */
    private void handleAutoSamsungCareNewsNotification(final Context context) {
        Logger2.log("notification::Start handle auto samsung care/news notification");

        final Intent intent = new Intent(context, NotificationIntentHandler.class);
        intent.setPackage(appContext.getPackageName());

        handleSamsungCarePolicy(context, intent);
    }

    /**
     * Only the first policy is checked. If it is active, the news notification is shown; if it is
     * inactive or there is none, or on error, the offer lookup runs.
     */
    private void handleSamsungCarePolicy(final Context context, final Intent intent) {
        // Nothing waits for this callback, so handleAction can return, and doWork report success,
        // before it fires.
        userRepository.fetchSamsungCarePolicies(new ResultCallback<List<SamsungCarePlusPolicy>>() {
            @Override
            public void onSuccess(List<SamsungCarePlusPolicy> data) {
                long notificationID = 1234324;

                // An empty list or an inactive first policy both fall through to the offer lookup.
                if (!data.isEmpty() && data.get(0).isActive()) {
                    intent.putExtra("KEY_AUTO_NEWS_NOTIFICATON", true);
                    AnalyticsTracker.trackAutoNotificationShown(appContext, "C", "news");
                    // Title and text are the same news string, with "Hai <name>, " filled in when
                    // the user is logged in and an empty string otherwise.
                    notifier.showNotification(
                            context, intent,
                            (int) notificationID, String.format(appContext.getString(R.string.auto_notification_news), (userRepository.isLoggedIn()) ? "Hai " + userRepository.resetRequestClient().getName() + ", " : ""),
                            String.format(appContext.getString(R.string.auto_notification_news), (userRepository.isLoggedIn()) ? "Hai " + userRepository.resetRequestClient().getName() + ", " : ""), null, onDemand
                    );
                } else {
                    handleSamsungCareOffer(context, intent);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                handleSamsungCareOffer(context, intent);
            }
        });
    }

    /**
     * Looks up the current offer. With one, it shows that offer under the hashCode of its offer
     * id; with none, or on error, it shows the same news notification, id 1234324, used on the
     * active-policy path.
     */
    public void handleSamsungCareOffer(final Context context, final Intent intent) {
        samsungCareRepository.getCurrentOffer(new ResultCallback<Offer>() {
            @Override
            public void onSuccess(Offer data) {
                long notificationID = 1234324;

                if (data != null) {
                    // The offer is put on the intent under KEY_AUTO_SC_NOTIFICATION.
                    intent.putExtra("KEY_AUTO_SC_NOTIFICATION", data);
                    AnalyticsTracker.trackAutoNotificationShown(appContext, "C", "samsungcare");
                    notifier.showNotification(context, intent,
                            data.getOfferId().hashCode(), appContext.getString(R.string.auto_notification_sc), appContext.getString(R.string.auto_notification_sc), null, onDemand
                    );
                } else {
                    intent.putExtra("KEY_AUTO_NEWS_NOTIFICATON", true);
                    AnalyticsTracker.trackAutoNotificationShown(appContext, "C", "news");
                    notifier.showNotification(context, intent,
                            (int) notificationID, String.format(appContext.getString(R.string.auto_notification_news), (userRepository.isLoggedIn()) ? "Hai " + userRepository.resetRequestClient().getName() + ", " : ""),
                            String.format(appContext.getString(R.string.auto_notification_news), (userRepository.isLoggedIn()) ? "Hai " + userRepository.resetRequestClient().getName() + ", " : ""), null, onDemand
                    );
                }
            }

            @Override
            public void onError(Throwable throwable) {
                long notificationID = 1234324;

                // The error path shows the same news notification as a null offer does.
                intent.putExtra("KEY_AUTO_NEWS_NOTIFICATON", true);
                AnalyticsTracker.trackAutoNotificationShown(appContext, "C", "news");
                notifier.showNotification(context, intent,
                        (int) notificationID, String.format(appContext.getString(R.string.auto_notification_news), (userRepository.isLoggedIn()) ? "Hai " + userRepository.resetRequestClient().getName() + ", " : ""),
                        String.format(appContext.getString(R.string.auto_notification_news), (userRepository.isLoggedIn()) ? "Hai " + userRepository.resetRequestClient().getName() + ", " : ""), null, onDemand
                );
            }
        });
    }

    /**
     * Shows a fixed e-store push with id 1234325 and no image. No input besides the action and
     * EXTRA_ONDEMAND is read.
     */
    public void handleEstoreNotification(final Context context) {
        Logger2.log("notification::Start handle auto vidio notification");

        Logger2.log("notification::Notify estore");

        Intent intent = new Intent(context, NotificationIntentHandler.class);
        intent.putExtra("KEY_AUTO_ESTORE_NOTIFICATON", true);
        intent.setPackage(appContext.getPackageName());

        // Tracked before the push is shown, under group "D".
        AnalyticsTracker.trackAutoNotificationShown(appContext, "D", "estore");

        notifier.showNotification(context, intent,
                1234325, appContext.getString(R.string.auto_notification_estore), appContext.getString(R.string.auto_notification_estore), null, onDemand
        );

    }
}
