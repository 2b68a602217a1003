/*
 * Turns incoming intents into user-facing notifications and popups while running as a foreground
 * service. Each intent goes through dispatchIntent, which stores the intent, rebuilds the helper
 * objects and chooses a handler by action. Each handler reads its extras from the stored intent,
 * builds a menu intent aimed at NotificationIntentHandler, records analytics and calls the shared
 * NotificationHelper. The four automatic actions are handled only while the remote config flag
 * automatic_notification is true. The care handlers chain asynchronous callbacks: policy lookup,
 * then current offer, then a news fallback.
 */
package com.dorbetec.indramayu.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.FirstNotification;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.PaysgiftVoucher;
import com.dorbetec.indramayu.core.data.SamsungCarePlusPolicy;
import com.dorbetec.indramayu.core.data.VidioContent;
import com.dorbetec.indramayu.core.data.Voucher;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.BannerRepository;
import unnamed.DisplayUtils;
import unnamed.GameDao;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.LoggingIntentService;
import unnamed.Logger2;
import androidx.core.app.NotificationCompat;
import unnamed.NotificationHelper;
import unnamed.OfferDao;
import unnamed.OfferSyncManager;
import unnamed.PaysgiftVoucherRepository;
import unnamed.ProfileService2;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import unnamed.ResultCallback;
import unnamed.TimeUtils;
import unnamed.VideoContentService;
import unnamed.VoucherSyncManager;

/**
 * A {@link LoggingIntentService} subclass for handling asynchronous task requests in a service on a separate handler thread.
 */
public class NotificationIntentService extends LoggingIntentService {
    /**
     * Passed to the superclass constructor and written into the foreground log line.
     */
    private static final String CLASS_NAME = NotificationIntentService.class.getName();

    /**
     * Uses the legacy ISO code in for Indonesian. formatCurrency reads it to format rupiah prices.
     */
    private final Locale locale = new Locale("in", "ID");

    /**
     * Set by dispatchIntent before any handler runs. The handlers read their extras from this
     * field, not from a parameter, so calling one without dispatchIntent first would read a stale
     * or null intent.
     */
    private Intent intent;
    /**
     * These helpers are built again on every dispatchIntent call, using the context passed to that
     * call.
     */
    private BannerRepository bannerManager;
    private VideoContentService vidioManager;
    private PaysgiftVoucherRepository paysgiftManager;
    private ProfileService2 userManager;
    private OfferSyncManager samsungCareManager;
    private NotificationHelper notifier;
    /**
     * Comes from the EXTRA_ONDEMAND extra, or is normal when that extra is absent. It is passed to
     * every showNotification and popup call and copied into offer menu intents.
     */
    private String source;

    /**
     * Takes no arguments, so the platform can create the service.
     */
    public NotificationIntentService() {
        super(CLASS_NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The text is also stored in the extras bundle, so the notification carries its message as
        // data as well as on screen.
        String message = getString(R.string.notification_synchronize);
        Bundle dataBundle = new Bundle();
        dataBundle.putString("ContentText", message);
        // Records the same id, 1010, that startForeground uses below.
        dataBundle.putInt("NotificationId", 1010);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "sgiNotificationChecker")
                .setWhen(TimeUtils.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setPriority(0)
                .setAutoCancel(false)
                .setDefaults(-1)
                .setExtras(dataBundle);

        // getColor(int) on Resources is the theme-less overload. It resolves the primary colour
        // used as the notification accent.
        builder.setColor(getResources().getColor(R.color.colorPrimary));
        // Replaces the icon set in the chain above, because the builder keeps only the last small
        // icon.
        builder.setSmallIcon(R.drawable.ic_launcher_small);
        Logger2.log("notification::Showing synchronize notification at %s", CLASS_NAME);
        // Promotes the service to the foreground with notification id 1010 before any intent is
        // handled.
        startForeground(1010, builder.build());
        // Pairs with endSession in onDestroy, so one analytics session spans the service's
        // lifetime.
        AnalyticsTracker.startSession(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnalyticsTracker.endSession(this);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // Hands every intent to dispatchIntent together with the inherited application context.
        // The handlers use that context for DAOs, strings and notifications.
        dispatchIntent(appContext, intent);
    }

    public void dispatchIntent(Context context, Intent intent) {
        this.intent = intent;
        bannerManager = new BannerRepository(context);
        vidioManager = new VideoContentService(context);
        paysgiftManager = new PaysgiftVoucherRepository(context);
        userManager = new ProfileService2(context);
        samsungCareManager = new OfferSyncManager(context);
        notifier = new NotificationHelper();
        // The action alone picks the handler. An intent with an unknown action falls through every
        // branch and does nothing.
        String action = intent.getAction();

        source = this.intent.getStringExtra("EXTRA_ONDEMAND");
        // Example: an intent without EXTRA_ONDEMAND gives source normal, and an intent with it
        // passes that value on to analytics and to the notifier.
        source = (source != null) ? source : "normal";

        Logger2.log("notification::action: %s", action);
        if ("com.dorbetec.indramayu.core.action.inbox_received".equals(action)) {
            handleInbox(context);
        } else if ("com.dorbetec.indramayu.core.action.offer_appeared".equals(action)) {
            handleOffers(context);
        } else if ("com.dorbetec.indramayu.core.action.games_appeared".equals(action)) {
            handleGames(context);
        } else if ("com.dorbetec.indramayu.core.action.stamp_updated".equals(action)) {
            handleGamification(context);
        } else if ("com.dorbetec.indramayu.core.action.voucher_claim_expiring".equals(action)) {
            handleVoucherExpiring(context);
        } else if ("com.dorbetec.indramayu.core.action.first_notification".equals(action)) {
            handleFirstNotification(context);
        } else if (FirebaseRemoteConfig.getInstance().getBoolean("automatic_notification")) {
            if ("com.dorbetec.indramayu.core.action.vidio_notification".equals(action)) {
                handleVidioNotification(context);
            } else if ("com.dorbetec.indramayu.core.action.paysgift_notification".equals(action)) {
                handlePaysgiftNotification(context);
            } else if ("com.dorbetec.indramayu.core.action.samsung_care_news_notification".equals(action)) {
                handleSamsungCareNews(context);
            } else if ("com.dorbetec.indramayu.core.action.estore_notification".equals(action)) {
                handleEstoreNotification(context);
            }
        }
    }

    /**
     * Maps the inbox subject to a title, message, target tab and analytics event, then broadcasts
     * locally, tracks, notifies and may open a popup. With no extra_inbox it logs and returns
     * before any of that.
     */
    private void handleInbox(Context context) {
        Logger2.log("notification::Start handle inbox notification");

        final Inbox inbox = intent.getParcelableExtra("extra_inbox");
        if (inbox == null) {
            Logger2.log("notification::Fail to handle inbox notification, null inbox");
            return;
        }
        Logger2.log("notification::inbox id: %s, subject: %s, shortDesc: %s, messageContent: %s, imageUrl: %s, " +
                        "timestamp: %s, category: %s, from :%s, offerId :%s, redeemCode :%s",
                inbox.getId(), inbox.getSubject(), inbox.getShortDescription(), inbox.getMessageContent(), inbox.getImageUrl(),
                inbox.getReadTimestamp(), inbox.getCategory(), inbox.getFrom(), inbox.getOfferId(), inbox.getRedeemCode());

        String title;
        String msg;
        // Starts as the inbox image. Most fixed-subject branches clear it, so only news,
        // redemption-category and generic inbox notifications can carry an image.
        String resourceImage = inbox.getImageUrl();
        Intent menuIntent;
        // Used for every branch except the last, which switches it to the info event. It is not
        // used for news, which is tracked by URL instead.
        String event = "inbox_statuskupon_notification";
        // Only this branch marks the analytic source and waits for a voucher sync before
        // notifying. The user's vouchers are therefore refreshed by the time the success
        // notification appears.
        if ("REDEEM_NOTIFY_SUCCESS".equals(inbox.getSubject())) {
            menuIntent = new Intent(context, NotificationIntentHandler.class);
            menuIntent.putExtra("extra.inbox", inbox);
            menuIntent.putExtra("extra.navigate_tab", 0);
            menuIntent.putExtra("extra.analytic_source", true);
            msg = title = context.getString(R.string.menu_redeem_success_notification);
            resourceImage = "";
            waitForVouchers(context);
        } else if ("REDEEM_NOTIFY_FAILURE".equals(inbox.getSubject())) {
            menuIntent = new Intent(context, NotificationIntentHandler.class);
            menuIntent.putExtra("extra.inbox", inbox);
            menuIntent.putExtra("extra.navigate_tab", 0);
            msg = title = context.getString(R.string.menu_redeem_fail_notification);
            resourceImage = "";
        } else if ("REDEEM_NOTIFY_IN_PROGRESS".equals(inbox.getSubject())) {
            menuIntent = new Intent(context, NotificationIntentHandler.class);
            menuIntent.putExtra("extra.inbox", inbox);
            menuIntent.putExtra("extra.navigate_tab", 0);
            msg = title = context.getString(R.string.menu_redeem_in_progress_notification);
            resourceImage = "";
        } else if ("CLAIM_NOTIFY_SUCCESS".equals(inbox.getSubject())) {
            menuIntent = new Intent(context, NotificationIntentHandler.class);
            menuIntent.putExtra("extra.inbox", inbox);
            menuIntent.putExtra("extra.navigate_tab", 0);
            msg = title = context.getString(R.string.menu_claim_success_notification);
            resourceImage = "";
        } else if ("CLAIM_NOTIFY_FAILURE".equals(inbox.getSubject())) {
            menuIntent = new Intent(context, NotificationIntentHandler.class);
            menuIntent.putExtra("extra.inbox", inbox);
            menuIntent.putExtra("extra.navigate_tab", 0);
            msg = title = context.getString(R.string.menu_claim_fail_notification);
            resourceImage = "";
        } else if ("NEWS_NOTIFICATION".equals(inbox.getSubject())) {
            menuIntent = new Intent(context, NotificationIntentHandler.class);
            menuIntent.putExtra("extra.inbox", inbox);
            title = inbox.getShortDescription();
            msg = inbox.getMessageContent();
        } else if ("REGISTRATION_SAMSUNG_CARE_NOTIFY_SUCCESS".equals(inbox.getSubject())) {
            menuIntent = new Intent(context, NotificationIntentHandler.class);
            menuIntent.putExtra("extra.inbox", inbox);
            menuIntent.putExtra("extra.navigate_tab", 0);
            msg = title = context.getString(R.string.inbox_sc_success);
            resourceImage = "";
        } else if ("REGISTRATION_SAMSUNG_CARE_NOTIFY_FAILURE".equals(inbox.getSubject())) {
            menuIntent = new Intent(context, NotificationIntentHandler.class);
            menuIntent.putExtra("extra.inbox", inbox);
            menuIntent.putExtra("extra.navigate_tab", 0);
            msg = title = context.getString(R.string.inbox_sc_failed);
            resourceImage = "";
        } else if (inbox.isRdmCategory()) {
            menuIntent = new Intent(context, NotificationIntentHandler.class);
            menuIntent.putExtra("extra.inbox", inbox);
            menuIntent.putExtra("extra.navigate_tab", 0);
            msg = title = inbox.getSubject();
        } else {
            menuIntent = new Intent(context, NotificationIntentHandler.class);
            menuIntent.putExtra("extra.inbox", inbox);
            menuIntent.putExtra("extra.navigate_tab", 1);
            title = inbox.getSubject();
            msg = inbox.getMessageContent();
            event = "inbox_info_notification";
        }
        menuIntent.putExtra("extra.inbox_source", "notification");

        // Sent on every path through the method, so local listeners can refresh the inbox whether
        // or not a popup follows.
        Intent intentMenu = new android.content.Intent("action.local_receive_inbox_broadcast");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intentMenu);
        if ("NEWS_NOTIFICATION".equals(inbox.getSubject())) {
            // Tags the news URL as single when it is present and as multi when it is empty or
            // null.
            AnalyticsTracker.trackUrlType(context, "news_notification", inbox.getNewsUrl(), TextUtils.isEmpty(inbox.getNewsUrl()) ? "multi" : "single");
        } else {
            AnalyticsTracker.trackInbox(context, event, inbox.getId());
        }
        Logger2.log("notification::Showing push notification for inbox notification, %s", Long.toString(inbox.getId()));
        // The long inbox id is narrowed to int, so only its low 32 bits form the notification id.
        notifier.showNotification(context, menuIntent, (int) inbox.getId(), title, msg, resourceImage, source);

        // The popup comes in addition to the notification, never in place of it.
        if (inbox.isShowPopup()) {
            Logger2.log("notification::Showing popup for inbox notification, %s", Long.toString(inbox.getId()));
            notifier.openInboxPopup(context, inbox);
        } else {
            Logger2.log("notification::No need to show popup for inbox notification, %s", Long.toString(inbox.getId()));
        }
    }

    /**
     * For each listed game id it loads the game, picks a banner sized to the screen width, and
     * shows a notification, a popup, both or neither according to the game's flags.
     */
    private void handleGames(Context context) {
        Logger2.log("notification::Start handle games appeared notification");

        List<String> gamesList = intent.getStringArrayListExtra("extra_games_list");
        if (gamesList == null || gamesList.isEmpty()) {
            Logger2.log("notification::Abort handle games appeared notification, game list is empty");
            return;
        }

        for (String gameId : gamesList) {
            // Long.parseLong throws NumberFormatException for a non-numeric id, which ends the
            // loop for the remaining ids. A fresh GameDao is created for every id.
            final Game game = new GameDao(context).getGameById(Long.parseLong(gameId));
            if (game != null) {
                Intent menuIntent = new Intent(context, NotificationIntentHandler.class);
                menuIntent.putExtra("BUNDLE_GAME", game);
                int width = DisplayUtils.getScreenWidth(context);
                Banner banner = bannerManager.findByDate(game.getId(), width);
                // A missing banner or a banner with an empty URL both give the empty image string.
                String resourceImage = (banner == null || TextUtils.isEmpty(banner.getUrl())) ? "" : banner.getUrl();

                if (game.isShowNotif()) {
                    Logger2.log("notification::Showing push notification for game notification, %s", game.getId());
                    notifier.showNotification(context, menuIntent, (int) game.getId(), game.getTitle(), game.getTitle(), resourceImage, source);
                    // Analytics is recorded only when the notification is actually shown. The
                    // popup below has its own event.
                    AnalyticsTracker.trackGame(appContext, "notification_game", String.valueOf(game.getId()), null, source, null);
                } else {
                    Logger2.log("notification::No need to show push notification for game notification, %s", game.getId());
                }
                if (game.isShowPopup()) {
                    Logger2.log("notification::Showing popup for game notification, %s", game.getId());
                    notifier.openGamePopup(context, game, source);
                    AnalyticsTracker.trackGame(appContext, "notification_game_popup", String.valueOf(game.getId()), null, source, null);
                } else {
                    Logger2.log("notification::No need to show popup for game notification, %s", game.getId());
                }
            } else {
                Logger2.log("notification::Game with Game ID %s is null", gameId);
            }
        }
    }

    /**
     * For each offer id it loads the offer, chooses a banner, reports geolocation offers and shows
     * a notification and/or popup. Ids whose offer is not found are skipped silently.
     */
    private void handleOffers(Context context) {
        Logger2.log("notification::Start handle offer appeared notification");

        List<String> offerList = intent.getStringArrayListExtra("extra_offer_list");
        // size() < 1 is the same test as isEmpty(), so a null or empty list aborts.
        if (offerList == null || offerList.size() < 1) {
            Logger2.log("notification::Abort handle offer appeared notification, offer list is empty");
            return;
        }
        for (String offerId : offerList) {
            final Offer offer = new OfferDao(context).findById(offerId);
            if (offer != null) {
                Intent menuIntent = new Intent(context, NotificationIntentHandler.class);
                menuIntent.putExtra("BUNDLE_OFFER", offer);
                menuIntent.putExtra("extra.analytic_source", true);
                menuIntent.putExtra("EXTRA_ONDEMAND", source);
                int width = DisplayUtils.getScreenWidth(context);
                String resourceImage = "";
                Banner banner;
                // Offers flagged by isLifeOrAds look up their banner by key, and all others by
                // name, both at the current screen width.
                if (offer.isLifeOrAds()) {
                    banner = bannerManager.findByKey(offer.getOfferId(), width);
                } else {
                    banner = bannerManager.findByName(offer.getOfferId(), width);
                }
                if (banner != null && !TextUtils.isEmpty(banner.getUrl())) {
                    resourceImage = banner.getUrl();
                }

                // Only geolocation offers (showing type 2) report the location from the intent. That
                // location extra is null when it was not sent.
                if (offer.getSecondLocalValue() == 2) {
                    Location location = intent.getParcelableExtra("CURRENT_LOCATION");
                    AnalyticsTracker.trackOfferLocation(context, "promo_geolocation_detected", offer.getOfferId(), location);
                }

                if (offer.isShowNotif()) {
                    Logger2.log("notification::Showing push notification for offer notification, %s", offer.getOfferId());
                    // String.hashCode is deterministic, so the same offer id always maps to the
                    // same notification id.
                    notifier.showNotification(context, menuIntent, offer.getOfferId().hashCode(), offer.getName(), offer.getName(), resourceImage, source);
                } else {
                    Logger2.log("notification::No need to show push notification for offer notification, %s", offer.getOfferId());
                }

                // Independent of isShowNotif, so an offer can produce a popup with no
                // notification.
                if (offer.isShowPopup()) {
                    Logger2.log("notification::Showing popup for offer notification, %s", offer.getOfferId());
                    notifier.openOfferPopup(context, offer, source);
                } else {
                    Logger2.log("notification::Offer with Offer ID %s is null", offerId);
                }
            }
        }
    }

    /**
     * Shows one notification under fixed id 1019, with the gamification subject as both title and
     * text and no image.
     */
    private void handleGamification(Context context) {
        Logger2.log("notification::Start handle gamification notification");

        Offer offer = intent.getParcelableExtra("BUNDLE_OFFER_GAMIFICATION");
        String subject = intent.getStringExtra("BUNDLE_SUBJECT_GAMIFICATION");
        Intent menuIntent = new Intent(context, NotificationIntentHandler.class);
        menuIntent.putExtra("BUNDLE_OFFER", offer);
        // NEW_TASK together with CLEAR_TASK makes the opened activity start in a fresh task,
        // replacing any existing back stack.
        menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Logger2.log("notification::Showing push notification for gamification notification, %s", offer.getOfferId());
        notifier.showNotification(context, menuIntent, 1019, subject, subject, null, source);
    }

    /**
     * Builds a claim-now notification for a voucher. Its id comes from the caller's request id,
     * and its image is the voucher offer's banner when one exists.
     */
    private void handleVoucherExpiring(Context context) {
        Logger2.log("notification::Start handle voucher claim expiring notification");

        Voucher voucher = intent.getParcelableExtra("extra_voucher");
        // Defaults to 0 when the extra is missing, and the value becomes the notification id.
        int requestId = intent.getIntExtra("extra_request_id", 0);
        String expiringIn = intent.getStringExtra("extra.expiring_in");
        Logger2.log("notification::Notify voucher with: offerId: %s, redeemCode: %s, requestId: %d",
                voucher.getOfferId(), voucher.getRedeemCode(), requestId);
        Intent menuIntent = new Intent(context, NotificationIntentHandler.class);
        menuIntent.putExtra("extra_voucher", voucher);
        menuIntent.putExtra("EXTRA_CLAIM_EXPIRY", true);
        menuIntent.setPackage(getPackageName());

        String imageUrl = "";
        Banner banner = bannerManager.findByName(voucher.getOfferId(), DisplayUtils.getScreenWidth(context));
        if (banner != null && !TextUtils.isEmpty(banner.getUrl())) {
            imageUrl = banner.getUrl();
        }

        // expiringIn is passed through to analytics only. It does not appear in the notification
        // text.
        AnalyticsTracker.trackCouponExpiring(context, voucher.getOfferId(), expiringIn);
        notifier.showNotification(context, menuIntent, requestId, getString(R.string.menu_gfan_claim_now), voucher.getName(), imageUrl, source);
    }

    /**
     * Blocks the calling thread until the voucher sync reports success or error. Both callbacks
     * release the same single-count latch.
     */
    private void waitForVouchers(Context context) {
        try {
            // A count of one means the first callback to fire releases await.
            final CountDownLatch latch = new CountDownLatch(1);
            VoucherSyncManager syncManager = new VoucherSyncManager(context.getApplicationContext());
            syncManager.syncVouchers(new ResultCallback<List<Voucher>>() {
                @Override
                public void onSuccess(List<Voucher> data) {
                    latch.countDown();
                }

                @Override
                public void onError(Throwable error) {
                    latch.countDown();
                }
            });
            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the FirstNotification extra when it is present. Otherwise it builds a default one from
     * app resources. It then shows the notification under a fixed id and tracks it with the stored
     * FCM registration id.
     */
    private void handleFirstNotification(Context context) {
        Logger2.log("notification::Start handle first notification");
        FirstNotification firstNote = null;

        if (intent.hasExtra("KEY_FIRST_NOTIFICATION")) {
            firstNote = intent.getParcelableExtra("KEY_FIRST_NOTIFICATION");
        }
        Intent menuIntent = new Intent(context, NotificationIntentHandler.class);

        String resourceImage = "";
        // The default note has no banners, so resourceImage stays empty.
        if (firstNote == null) {
            firstNote = new FirstNotification();
            firstNote.setTitle(getResources().getString(R.string.app_name));
            firstNote.setDescription(getResources().getString(R.string.notification_first));
            firstNote.setUrl("https://s-gift.app/");
        } else {
            // Chooses, from the note's own banners, the one that selectClosestBanner matches to
            // the current screen width.
            Banner fNoteBanner = bannerManager.selectClosestBanner(firstNote.getBanners(), DisplayUtils.getScreenWidth(context));
            resourceImage = fNoteBanner.getUrl();
        }

        menuIntent.putExtra("EXTRA_FIRST_NOTIFICATION", firstNote);
        notifier.showNotification(context, menuIntent, 1234321, firstNote.getTitle(), firstNote.getDescription(), resourceImage, source);
        AppPreferences prefs = AppPreferences.getInstance(appContext);
        AnalyticsTracker.trackPushNotification(appContext, "new_first_notification", firstNote.getTitle(), firstNote.getUrl(), prefs.getFcmRegistrationId());
    }

    /**
     * Notifies about one video item from vidioManager. When there is no item it falls back to a
     * generic message under a fixed id.
     */
    private void handleVidioNotification(Context context) {
        Logger2.log("notification::Start handle auto vidio notification");
        String title;
        String contentMsg;
        long vidioId;

        VidioContent vidio = vidioManager.resetRequestClient();
        Intent menuIntent = new Intent(context, NotificationIntentHandler.class);
        menuIntent.setPackage(getPackageName());
        // Attached even when vidio is null, so the receiver gets a null extra in that case.
        menuIntent.putExtra("KEY_AUTO_VIDIO_NOTIFICATON", vidio);
        if (vidio != null) {
            Logger2.log("notification::Notify vidio with: vidioId: %s", vidio.getVidioId());
            contentMsg = getString(R.string.auto_notification_vidio);
            // The format takes two arguments: a greeting and the title. Example: a logged-in user
            // Ana and the title Foo - Trailer give Hai Ana, and Foo followed by a space. Logged
            // out, the greeting is empty.
            contentMsg = String.format(contentMsg, (userManager.isLoggedIn() ? "Hai " + userManager.resetRequestClient().getName() + ", " : ""), vidio.getTitle().replace(" - Trailer", "") + " ");
            title = contentMsg;
            vidioId = vidio.getVidioId();
            AnalyticsTracker.trackAutoNotificationShown(appContext, "A", vidio.getTitle().replace(" - Trailer", ""));
        } else {
            Logger2.log("notification::Notify vidio with no ID");
            contentMsg = getString(R.string.auto_notification_vidio);
            contentMsg = String.format(contentMsg, (userManager.isLoggedIn() ? "Hai " + userManager.resetRequestClient().getName() + ", " : ""), " ");
            title = contentMsg;
            vidioId = 1234322L;
            AnalyticsTracker.trackAutoNotificationShown(appContext, "A", "vidio");
        }
        // The video id is narrowed to int for the notification id. The same text serves as title
        // and body, with no image.
        notifier.showNotification(context, menuIntent, (int) vidioId, title, contentMsg, null, source);
    }

    /**
     * Formats with the Indonesian currency instance, strips a trailing ,00 or .00, then puts a
     * space after Rp. Example: if the formatter yields Rp15.000,00, the result is Rp 15.000.
     */
    public String formatCurrency(long value) {
        return NumberFormat.getCurrencyInstance(locale).format(value).replaceAll("[,.]00$", "").replaceAll("Rp", "Rp ");
    }

    /**
     * Notifies about the first stored gift voucher, with its name and formatted price. With no
     * voucher it uses a default message under a fixed id.
     */
    private void handlePaysgiftNotification(Context context) {
        Logger2.log("notification::Start handle auto paysgift notification");
        String contentMsg;
        long titleId;

        PaysgiftVoucher voucher = paysgiftManager.findFirst();
        Intent menuIntent = new Intent(context, NotificationIntentHandler.class);
        menuIntent.putExtra("KEY_AUTO_PAYSGIFT_NOTIFICATON", voucher);
        menuIntent.setPackage(getPackageName());
        if (voucher != null) {
            Logger2.log("notification::Notify paysgift voucher with: paysgiftID: %s", voucher.getId());
            contentMsg = getString(R.string.auto_notification_paysgift);
            // formatCurrency drops the zero decimals, so the price reads as a whole rupiah amount.
            contentMsg = String.format(contentMsg, voucher.getVoucherName(), formatCurrency(voucher.getPrice()));
            titleId = voucher.getId();
            AnalyticsTracker.trackAutoNotificationShown(appContext, "B", voucher.getVoucherName());
        } else {
            Logger2.log("notification::Notify paysgift voucher with no ID");
            contentMsg = getString(R.string.auto_notification_paysgift_default);
            titleId = 1234323L;
            AnalyticsTracker.trackAutoNotificationShown(appContext, "B", "paysgift");
        }
        // The voucher id is narrowed to int, and the same text serves as title and body.
        notifier.showNotification(context, menuIntent, (int) titleId, contentMsg, contentMsg, null, source);
    }

    /**
     * Only creates the menu intent. The care handlers choose the notification asynchronously and
     * may return before it is shown.
     */
    private void handleSamsungCareNews(Context context) {
        Logger2.log("notification::Start handle auto samsung care/news notification");

        Intent menuIntent = new Intent(context, NotificationIntentHandler.class);
        menuIntent.setPackage(getPackageName());
        handleSamsungCarePolicy(context, menuIntent);
    }

    /**
     * The parameter named intent hides the field, so extras are added to the menu intent, not to
     * the received intent.
     */
    private void handleSamsungCarePolicy(final Context context, final Intent intent) {
        userManager.fetchSamsungCarePolicies(new ResultCallback<List<SamsungCarePlusPolicy>>() {
            @Override
            public void onSuccess(List<SamsungCarePlusPolicy> data) {
                // Only the first policy is checked. An active first policy shows the news
                // notification. Otherwise (none or inactive), and on error, the current Samsung
                // Care offer is tried.
                if (!data.isEmpty() && data.get(0).isActive()) {
                    intent.putExtra("KEY_AUTO_NEWS_NOTIFICATON", true);
                    AnalyticsTracker.trackAutoNotificationShown(appContext, "C", "news");
                    // The news notification always uses id 1234324, here and in both fallbacks of
                    // handleSamsungCareOffer.
                    notifier.showNotification(context, intent, 1234324, String.format(getString(R.string.auto_notification_news), (userManager.isLoggedIn() ? "Hai " + userManager.resetRequestClient().getName() + ", " : "")), String.format(getString(R.string.auto_notification_news), (userManager.isLoggedIn() ? "Hai " + userManager.resetRequestClient().getName() + ", " : "")), null, source);
                } else {
                    handleSamsungCareOffer(context, intent);
                }
            }

            @Override
            public void onError(Throwable error) {
                handleSamsungCareOffer(context, intent);
            }
        });
    }

    /**
     * Public entry to the offer step of the chain. A current offer produces the care-offer
     * notification, and a null offer or an error falls back to the news notification.
     */
    public void handleSamsungCareOffer(final Context context, final Intent intent) {
        samsungCareManager.getCurrentOffer(new ResultCallback<Offer>() {
            @Override
            public void onSuccess(Offer data) {
                if (data != null) {
                    intent.putExtra("KEY_AUTO_SC_NOTIFICATION", data);
                    AnalyticsTracker.trackAutoNotificationShown(appContext, "C", "samsungcare");
                    // The id is the offer id's string hash, as for offer notifications, so both
                    // paths produce the same id for one offer.
                    notifier.showNotification(context, intent, data.getOfferId().hashCode(), getString(R.string.auto_notification_sc), getString(R.string.auto_notification_sc), null, source);
                } else {
                    intent.putExtra("KEY_AUTO_NEWS_NOTIFICATON", true);
                    AnalyticsTracker.trackAutoNotificationShown(appContext, "C", "news");
                    notifier.showNotification(context, intent, 1234324, String.format(getString(R.string.auto_notification_news), (userManager.isLoggedIn() ? "Hai " + userManager.resetRequestClient().getName() + ", " : "")), String.format(getString(R.string.auto_notification_news), (userManager.isLoggedIn() ? "Hai " + userManager.resetRequestClient().getName() + ", " : "")), null, source);
                }
            }

            @Override
            public void onError(Throwable error) {
                // The error path matches the null-offer branch, so a failed lookup still notifies
                // with the news text.
                intent.putExtra("KEY_AUTO_NEWS_NOTIFICATON", true);
                AnalyticsTracker.trackAutoNotificationShown(appContext, "C", "news");
                notifier.showNotification(context, intent, 1234324, String.format(getString(R.string.auto_notification_news), (userManager.isLoggedIn() ? "Hai " + userManager.resetRequestClient().getName() + ", " : "")), String.format(getString(R.string.auto_notification_news), (userManager.isLoggedIn() ? "Hai " + userManager.resetRequestClient().getName() + ", " : "")), null, source);
            }
        });
    }

    /**
     * Always shows one fixed notification under id 1234325, using the store string as title and
     * body and a boolean extra that marks the store target.
     */
    public void handleEstoreNotification(Context context) {
        Logger2.log("notification::Start handle auto vidio notification");
        int id = 1234325;

        Logger2.log("notification::Notify estore");
        Intent menuIntent = new Intent(context, NotificationIntentHandler.class);
        menuIntent.putExtra("KEY_AUTO_ESTORE_NOTIFICATON", true);
        menuIntent.setPackage(getPackageName());
        AnalyticsTracker.trackAutoNotificationShown(appContext, "D", "estore");
        notifier.showNotification(context, menuIntent, id, getString(R.string.auto_notification_estore), getString(R.string.auto_notification_estore), null, source);
    }
}
