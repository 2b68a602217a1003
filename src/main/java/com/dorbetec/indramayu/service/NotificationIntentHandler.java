/*
 * Turns the intent of a tapped notification into the activity launch it should open. As an
 * IntentService, the class handles each incoming intent on a worker thread. It asks
 * resolveLaunchIntent for a target and starts it, with an analytics session opened in onCreate and
 * closed in onDestroy around that work. resolveLaunchIntent first checks whether the application
 * is initialized. When it is, the method routes by which payload extra is present, sending dismiss
 * broadcasts and analytics events along the way, and hands offers to buildOfferIntent and news
 * inbox items to buildInboxIntent. Otherwise it repackages the payload for SplashActivity. The
 * order of the extra checks decides which payload wins when an intent carries several keys.
 */
package com.dorbetec.indramayu.service;

import com.dorbetec.indramayu.R;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.core.data.FirstNotification;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.PaysgiftVoucher;
import com.dorbetec.indramayu.core.data.VidioContent;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.SplashActivity;
import com.dorbetec.indramayu.view.entertainment.VidioDetailActivity;
import com.dorbetec.indramayu.view.game.GameWebViewActivity;
import com.dorbetec.indramayu.view.inbox.InboxActivity;
import com.dorbetec.indramayu.view.offer.OfferDetailActivity;
import com.dorbetec.indramayu.view.offer.OfferNewsWebViewActivity;
import com.dorbetec.indramayu.view.offer.OfferValidationActivity;
import com.dorbetec.indramayu.view.offer.OfferWebViewActivity;
import com.dorbetec.indramayu.view.profile.OpeningProfileActivity;
import com.dorbetec.indramayu.view.voucher.VoucherListActivity;

import unnamed.OfferSyncManager;
import unnamed.ProfileService2;
import unnamed.AnalyticsTracker;
import unnamed.UrlUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NotificationIntentHandler extends IntentService {

    public NotificationIntentHandler() {
        // The name passed to the IntentService constructor is used for its worker thread.
        super(NotificationIntentHandler.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The session is started once per service instance and ended in onDestroy, so intents
        // queued while the service is alive share one session.
        AnalyticsTracker.startSession(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnalyticsTracker.endSession(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The application context is passed because resolveLaunchIntent casts its context to
        // GlobalApplication; passing the service itself would fail that cast.
        Intent mIntent = resolveLaunchIntent(getApplicationContext(), intent);
        // Starting an activity from a service requires FLAG_ACTIVITY_NEW_TASK, which both outer
        // branches of resolveLaunchIntent set before returning.
        startActivity(mIntent);
    }

    /**
     * Precondition: context must be the GlobalApplication instance, and intent must be non-null.
     * The result always carries either NEW_TASK alone (ready app) or NEW_TASK with CLEAR_TASK
     * (splash).
     */
    public static Intent resolveLaunchIntent(Context context, Intent intent) {
        Intent retIntent;
        if (((GlobalApplication) context).isInitialized()) {
            // This is the default when none of the payload keys below matches: an Intent with no
            // component or action, carrying only the flag set at the end of this branch.
            retIntent = new Intent();
            ProfileService2 profileService = new ProfileService2(context);
            // A logged-in user with an incomplete profile goes to profile completion whatever the
            // payload is. The payload is dropped, and no dismiss broadcast or analytics event is
            // sent for it.
            if (profileService.isLoggedIn() && profileService.isProfileIncomplete()) {
                retIntent = new Intent(context, OpeningProfileActivity.class);
                retIntent.putExtra("extra.BUNDLE_SHOW_TOAST", true);
            } else if (intent.hasExtra(
                    "BUNDLE_OFFER")) {
                Offer offer = intent.getParcelableExtra("BUNDLE_OFFER");
                String ondemand = intent.getStringExtra("EXTRA_ONDEMAND");

                // The offer id serves as the dismiss tag, so a popup registered under the same tag
                // can close once the notification is acted on.
                sendDismissPopup(context, offer.getOfferId());

                // buildOfferIntent may first follow the offer's linked offer, so the target can
                // belong to a different offer than the one tracked below.
                retIntent = buildOfferIntent(context, offer);
                // The analytic source is forwarded as a boolean that defaults to false when the
                // notification lacks it.
                retIntent.putExtra("extra.analytic_source",
                        intent.getBooleanExtra("extra.analytic_source", false));
                // Ads or life offers log two events (notification action and ads open), and portal
                // offers log a page load with their web-view URL. Every offer then logs the
                // open_app trigger, whose ondemand value is null when that extra was absent.
                if (offer.isLifeOrAds()) {
                    AnalyticsTracker.trackOfferAction(context,
                            "ads_notification_action",
                            offer.getOfferId(),
                            null,
                            null,
                            "open", null, null, null);
                    AnalyticsTracker.trackOfferAction(context,
                            "ads_open",
                            offer.getOfferId(),
                            null,
                            "ads_android_notif",
                            "open", null, null, null);
                } else if (offer.isPortal()) {
                    AnalyticsTracker.trackPageLoad(context,
                    "portal_click_url",
                    offer.getOfferId(),
                    offer.getViewProperties().getWebView().getUrl(),
                    null, null, null, null);
                }
                AnalyticsTracker.trackOfferTrigger(context,
                        "open_app",
                        offer.getOfferId(),
                        "android_notif", ondemand, null);
            } else if (intent.hasExtra("extra.inbox")) {
                final Inbox inboxItem = intent.getParcelableExtra("extra.inbox");
                // The numeric inbox id is turned into a string so it matches the tag form used for
                // offers.
                sendDismissPopup(context, String.valueOf(inboxItem.getId()));
                // The subject is compared case-insensitively, so "news_notification" also takes
                // the news path.
                if ("NEWS_NOTIFICATION".equalsIgnoreCase(inboxItem.getSubject())) {
                    retIntent = buildInboxIntent(context, inboxItem);
                } else {
                    // Guests cannot open the inbox screen, so they land on the dashboard with the
                    // same extras; navigate_tab defaults to tab 0.
                    Class<?> actClass = profileService.isLoggedIn() ?
                            InboxActivity.class : DashboardActivity.class;
                    retIntent = new Intent(context, actClass);
                    retIntent.putExtra("extra.inbox", inboxItem);
                    retIntent.putExtra("extra.navigate_tab", intent.getIntExtra("extra.navigate_tab", 0));
                    if (intent.hasExtra("extra.inbox_source")) retIntent.putExtra("extra.inbox_source", intent.getStringExtra("extra.inbox_source"));
                }
            } else if(intent.hasExtra("extra_voucher")) {
                // Only the voucher's offer id and redeem code are forwarded, not the Voucher
                // object itself.
                retIntent = new Intent(context, VoucherListActivity.class);
                final Voucher voucher = intent.getParcelableExtra("extra_voucher");
                retIntent.putExtra("extra_voucher_offer_id", voucher.getOfferId());
                retIntent.putExtra("extra_voucher_redeem_code", voucher.getRedeemCode());
            } else if (intent.hasExtra("BUNDLE_GAME")) {
                Game game = intent.getParcelableExtra("BUNDLE_GAME");
                String ondemand = intent.getStringExtra("EXTRA_ONDEMAND");

                retIntent = new Intent(context, GameWebViewActivity.class);
                // BUNDLE_START_EXTERNAL marks this game launch as coming from outside the app's
                // own navigation.
                retIntent.putExtra("BUNDLE_START_EXTERNAL", true);
                retIntent.putExtra("BUNDLE_GAME", game);
                // The game id is a long and is converted to a string for the tracker.
                AnalyticsTracker.trackGame(context, "open_app", Long.toString(game.getId()), null, ondemand, "android_notif");
            } else if(intent.hasExtra("EXTRA_FIRST_NOTIFICATION")) {
                FirstNotification firstNotification = intent.getParcelableExtra("EXTRA_FIRST_NOTIFICATION");
                String uri = firstNotification.getUrl();
                AnalyticsTracker.trackPushNotification(context, "new_first_notification_click", firstNotification.getTitle(), null, null);
                // The first-notification URL opens through ACTION_VIEW, so whichever app handles
                // that URI receives it.
                retIntent = new Intent(Intent.ACTION_VIEW);
                retIntent.setData(Uri.parse(uri));
            } else if(intent.hasExtra("KEY_AUTO_VIDIO_NOTIFICATON")) {
                VidioContent vidioContent = intent.getParcelableExtra("KEY_AUTO_VIDIO_NOTIFICATON");
                // Without video content, the user lands on dashboard page 2. Across the auto
                // notifications the pages are 0 paysgift, 1 estore, 2 vidio and 3 news.
                if(vidioContent != null) {
                    retIntent = new Intent(context, VidioDetailActivity.class);
                    retIntent.putExtra("BUNDLE_VIDIO_CONTENT", vidioContent);
                } else {
                    retIntent = new Intent(context, DashboardActivity.class);
                    retIntent.putExtra("extra.navigate_page", 2);
                }
                String testName = "A";
                String brandName = "vidio";
                // The brand name is the video title with every " - Trailer" removed, e.g. "Movie X
                // - Trailer" becomes "Movie X"; it stays "vidio" when content is null.
                if(vidioContent != null) {
                    final String vidioTime = vidioContent.getTitle();
                    String count = vidioTime.replace(" - Trailer", "");
                    brandName = count;
                }
                AnalyticsTracker.trackAutoNotificationClick(context, testName, brandName);
            } else if(intent.hasExtra("KEY_AUTO_PAYSGIFT_NOTIFICATON")) {
                PaysgiftVoucher paysgiftVoucher = intent.getParcelableExtra("KEY_AUTO_PAYSGIFT_NOTIFICATON");
                // The voucher is attached only when present, so the dashboard opens on page 0
                // either way.
                retIntent = new Intent(context, DashboardActivity.class);
                retIntent.putExtra("extra.navigate_page", 0);
                if (paysgiftVoucher != null) {
                    retIntent.putExtra("KEY_AUTO_PAYSGIFT_NOTIFICATON", (PaysgiftVoucher) intent.getParcelableExtra("KEY_AUTO_PAYSGIFT_NOTIFICATON"));
                }
                String testName = "B";
                String brandName = "paysgift";
                // The brand defaults to "paysgift" and is replaced by the voucher's name when a
                // voucher came in, under test label B.
                if(paysgiftVoucher!=null){
                    final String paysgiftName = paysgiftVoucher.getVoucherName();
                    brandName = paysgiftName;
                }
                AnalyticsTracker.trackAutoNotificationClick(context, testName, brandName);
            } else if(intent.hasExtra("KEY_AUTO_NEWS_NOTIFICATON")) {
                // News auto notifications carry no payload and always open dashboard page 3.
                retIntent = new Intent(context, DashboardActivity.class);
                retIntent.putExtra("extra.navigate_page", 3);
                String testName = "C";
                String brandName = "news";
                AnalyticsTracker.trackAutoNotificationClick(context, testName, brandName);
            } else if(intent.hasExtra("KEY_AUTO_SC_NOTIFICATION")) {
                Offer offer = intent.getParcelableExtra("KEY_AUTO_SC_NOTIFICATION");
                // The offer goes to OfferValidationActivity under the multiple-deeplink key, not
                // through buildOfferIntent.
                retIntent= new Intent(context, OfferValidationActivity.class);
                retIntent.putExtra("EXTRA_MULTIPLE_DEEPLINK_OFFER", offer);

                // This branch uses the same test label as the news branch, so only the brand name
                // separates the two in analytics.
                String testName = "C";
                String brandName = "samsungcare";
                AnalyticsTracker.trackAutoNotificationClick(context, testName, brandName);
            } else if(intent.hasExtra("KEY_AUTO_ESTORE_NOTIFICATON")) {
                // Estore opens dashboard page 1 and is tracked under test label D.
                retIntent = new Intent(context, DashboardActivity.class);
                retIntent.putExtra("extra.navigate_page", 1);

                String testName = "D";
                String brandName = "estore";
                AnalyticsTracker.trackAutoNotificationClick(context, testName, brandName);
            }
            // Only NEW_TASK is set here, so the target joins the existing task instead of
            // replacing it.
            retIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            /* basically the same, but change some flag to spawn SplashActivity */
            retIntent = new Intent(context, SplashActivity.class);

            // The payload is copied under its original key and in the same key order as the branch
            // above. Only these extras (and an inbox's source) reach the splash; analytic_source
            // and navigate_tab are not forwarded.
            if (intent.hasExtra("BUNDLE_OFFER")) {
                retIntent.putExtra("BUNDLE_OFFER", (Offer) intent.getParcelableExtra("BUNDLE_OFFER"));
                retIntent.putExtra("EXTRA_ONDEMAND", intent.getStringExtra("EXTRA_ONDEMAND"));
            } else if (intent.hasExtra("extra.inbox")){
                retIntent.putExtra("extra.inbox", (Inbox)intent.getParcelableExtra("extra.inbox"));
                if (intent.hasExtra("extra.inbox_source")) retIntent.putExtra("extra.inbox_source", intent.getStringExtra("extra.inbox_source"));
            } else if(intent.hasExtra("extra_voucher")){
                retIntent.putExtra("extra_voucher", (Voucher)intent.getParcelableExtra("extra_voucher"));
            }else if (intent.hasExtra("BUNDLE_GAME")) {
                retIntent.putExtra("BUNDLE_GAME", (Game) intent.getParcelableExtra("BUNDLE_GAME"));
                retIntent.putExtra("EXTRA_ONDEMAND", intent.getStringExtra("EXTRA_ONDEMAND"));
            } else if(intent.hasExtra("EXTRA_FIRST_NOTIFICATION")) {
                retIntent.putExtra("EXTRA_FIRST_NOTIFICATION", (FirstNotification)intent.getParcelableExtra("EXTRA_FIRST_NOTIFICATION"));
            } else if(intent.hasExtra("KEY_AUTO_VIDIO_NOTIFICATON")) {
                retIntent.putExtra("KEY_AUTO_VIDIO_NOTIFICATON", (VidioContent)intent.getParcelableExtra("KEY_AUTO_VIDIO_NOTIFICATON"));
            }  else if(intent.hasExtra("KEY_AUTO_PAYSGIFT_NOTIFICATON")) {
                retIntent.putExtra("KEY_AUTO_PAYSGIFT_NOTIFICATON", (PaysgiftVoucher)intent.getParcelableExtra("KEY_AUTO_PAYSGIFT_NOTIFICATON"));
            } else if(intent.hasExtra("KEY_AUTO_NEWS_NOTIFICATON")) {
                // News and estore are forwarded as a boolean true marker, since their branches
                // above read nothing from the value.
                retIntent.putExtra("KEY_AUTO_NEWS_NOTIFICATON", true);
            } else if(intent.hasExtra("KEY_AUTO_SC_NOTIFICATION")) {
                retIntent.putExtra("KEY_AUTO_SC_NOTIFICATION", (Offer) intent.getParcelableExtra("KEY_AUTO_SC_NOTIFICATION"));
            } else if(intent.hasExtra("KEY_AUTO_ESTORE_NOTIFICATON")) {
                retIntent.putExtra("KEY_AUTO_ESTORE_NOTIFICATON", true);
            }
            // This marks the splash launch as coming from a notification, alongside the forwarded
            // payload.
            retIntent.putExtra("EXTRA_FROM_NOTIFICATION", true);
            // CLEAR_TASK removes any existing task, so the splash starts a fresh stack before
            // initialization runs.
            retIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        return retIntent;
    }

    /**
     * The broadcast goes through LocalBroadcastManager, so only receivers registered in this app
     * process see it.
     */
    private static void sendDismissPopup(Context context, String tag) {
        Intent intent = new Intent("action.dismiss_popup");
        intent.putExtra("BUNDLE_NOTIFICATION_TAG", tag);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The order of precedence is: linked offer resolution first, then an accessible-validation
     * URL, then the view type of the offer.
     */
    private static Intent buildOfferIntent(Context context, Offer offer) {
        Intent retIntent;

        if (offer.getViewProperties().hasLinkedOffer()) {
            // check if an Offer entry exist
            OfferSyncManager syncMgr = new OfferSyncManager(context);
            // When the linked id is found locally, the method recurses on that offer. When it is
            // not found, the original offer continues below.
            Offer syncedOffer = syncMgr.getOfferById(offer.getViewProperties().getLinkedOffer());
            if (syncedOffer != null) {
                /* if has entry, run through this again (resolving) */
                return buildOfferIntent(context, syncedOffer);
            }
        }
        // An offer carrying an accessible-validation URL (a multiple-deeplink offer) goes to the
        // dashboard, which handles it; this wins over every action setting below.
        if(offer.getAccessibleValidation()!= null  &&  !TextUtils.isEmpty(offer.getAccessibleValidation().getUrl())){
            retIntent = new Intent(context, DashboardActivity.class);
            retIntent.putExtra("EXTRA_MULTIPLE_DEEPLINK_OFFER", offer);
        } else if (!offer.getViewProperties().isNormalView()) {
            // Any non-normal view reads the web-view URL, including views that end up on the
            // detail screen.
            String permalink = offer.getViewProperties().getWebView().getUrl();

            // An empty or invalid URL sends the user to the dashboard without extras, so nothing
            // is lost beyond the offer itself.
            if (TextUtils.isEmpty(permalink) || !URLUtil.isValidUrl(permalink)) {
                retIntent = new Intent(context, DashboardActivity.class);
            } else if (offer.getViewProperties().isInAppView()) {
                Intent offerIntent;
                final Uri uri = Uri.parse(permalink);
                if (Boolean.parseBoolean(uri.getQueryParameter("openinapp"))) {
                    offerIntent = new Intent(context, OfferNewsWebViewActivity.class);
                    offerIntent.putExtra("BUNDLE_OFFER_TITLE",
                            uri.getQueryParameter("title") == null ?
                                    context.getString(R.string.default_web_title)
                                    : uri.getQueryParameter("title"));
                } else {
                    // Other in-app links open the offer web view, titled with the offer name and
                    // tagged with its id.
                    offerIntent = new Intent(context, OfferWebViewActivity.class);
                    offerIntent.putExtra("BUNDLE_OFFER_TITLE", offer.getName());
                    offerIntent.putExtra("OFFER_ID", offer.getOfferId());
                }
                offerIntent.putExtra("BUNDLE_URL", permalink);
                retIntent = offerIntent;
            } else if (offer.getViewProperties().isBrowserView()) {
                // Browser views log the outgoing click twice, once to the source-URL tracker and
                // once as a Firebase event, before handing the URL to an external viewer.
                AnalyticsTracker.trackSourceUrl(context,
                        "url_click_outgoing",
                        "android_notif",
                        offer.getOfferId(),
                        permalink);
                AnalyticsTracker.logFirebaseEvent(context,
                        "url_click_outgoing",
                        "android_notif",
                        null,
                        permalink);
                retIntent = new Intent(Intent.ACTION_VIEW);
                // The session is appended to the permalink before parsing, so the external page
                // receives the session the app holds.
                retIntent.setData(Uri.parse(UrlUtils.appendSession(context,permalink)));
            } else {
                // A non-normal view that is neither in-app nor browser falls back to the same
                // detail screen as a normal view.
                retIntent = new Intent(context, OfferDetailActivity.class);
                retIntent.putExtra("BUNDLE_OFFER", offer);
                retIntent.putExtra("BUNDLE_OFFER_SOURCE", "android_notif");
            }
        } else {
            retIntent = new Intent(context, OfferDetailActivity.class);
            retIntent.putExtra("BUNDLE_OFFER", offer);
            retIntent.putExtra("BUNDLE_OFFER_SOURCE", "android_notif");
        }

        return retIntent;
    }
    private static Intent buildInboxIntent(Context context, Inbox inbox) {
        Intent retIntent;
        // An inbox item without a news URL goes straight to dashboard page 3.
        if(!TextUtils.isEmpty(inbox.getNewsUrl())) {
            Uri uri = Uri.parse(inbox.getNewsUrl());
            String openinapp = uri.getQueryParameter("openinapp");
            String title = uri.getQueryParameter("title");

            // An empty or missing title query parameter falls back to the default web title
            // string.
            title = TextUtils.isEmpty(title) ? context.getString(R.string.default_web_title) : title;

            if(!TextUtils.isEmpty(openinapp) && Boolean.parseBoolean(openinapp)){
                Intent offerIntent;
                offerIntent = new Intent(context, OfferNewsWebViewActivity.class);
                offerIntent.putExtra("BUNDLE_OFFER_TITLE", title);
                offerIntent.putExtra("BUNDLE_URL", inbox.getNewsUrl());
                retIntent = offerIntent;
            } else {
                retIntent = new Intent(context, DashboardActivity.class);
                retIntent.putExtra("extra.navigate_page", 3);
            }
        } else {
            retIntent = new Intent(context, DashboardActivity.class);
            retIntent.putExtra("extra.navigate_page", 3);
        }

        return retIntent;
    }
}
