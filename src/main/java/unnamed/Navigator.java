package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.OfferCategory;
import com.dorbetec.indramayu.core.data.Transaction;
import com.dorbetec.indramayu.core.data.VidioContent;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.core.net.response.OfferUniqueList;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.LoginActivity;
import com.dorbetec.indramayu.view.PermissionCheckerActivity;
import com.dorbetec.indramayu.view.ProfileCardActivity;
import com.dorbetec.indramayu.view.SamsungCareCardActivity;
import com.dorbetec.indramayu.view.SamsungStoreWebviewActivity;
import com.dorbetec.indramayu.view.ScreenProtectionCardActivity;
import com.dorbetec.indramayu.view.ShareDialogActivity;
import com.dorbetec.indramayu.view.SplashActivity;
import com.dorbetec.indramayu.view.WebViewActivity;
import com.dorbetec.indramayu.view.entertainment.VidioDetailActivity;
import com.dorbetec.indramayu.view.game.GameListActivity;
import com.dorbetec.indramayu.view.game.GameWebViewActivity;
import com.dorbetec.indramayu.view.inbox.InboxActivity;
import com.dorbetec.indramayu.view.offer.CitySearchActivity;
import com.dorbetec.indramayu.view.offer.OfferCategoryActivity;
import com.dorbetec.indramayu.view.offer.OfferDeepLinkActivity;
import com.dorbetec.indramayu.view.offer.OfferDeliveryWebActivity;
import com.dorbetec.indramayu.view.offer.OfferDetailActivity;
import com.dorbetec.indramayu.view.offer.OfferGroupActivity;
import com.dorbetec.indramayu.view.offer.OfferNewsWebViewActivity;
import com.dorbetec.indramayu.view.offer.OfferSearchActivity;
import com.dorbetec.indramayu.view.offer.OfferUniqueCodeEntryActivity;
import com.dorbetec.indramayu.view.offer.OfferUniqueCodePreviewActivity;
import com.dorbetec.indramayu.view.offer.OfferValidationActivity;
import com.dorbetec.indramayu.view.offer.OfferViewAllActivity;
import com.dorbetec.indramayu.view.offer.OfferWebViewActivity;
import com.dorbetec.indramayu.view.partner.PartnerAccountActivity;
import com.dorbetec.indramayu.view.partner.PartnerWebviewActivity;
import com.dorbetec.indramayu.view.profile.OpeningProfileActivity;
import com.dorbetec.indramayu.view.settings.NotificationSettingActivity;
import com.dorbetec.indramayu.view.settings.SettingsActivity;
import com.dorbetec.indramayu.view.settings.ViewSettingActivity;
import com.dorbetec.indramayu.view.transaction.TransactionDetailActivity;
import com.dorbetec.indramayu.view.transaction.TransactionListActivity;
import com.dorbetec.indramayu.view.voucher.RatingActivity;
import com.dorbetec.indramayu.view.voucher.VoucherBarcodeActivity;
import com.dorbetec.indramayu.view.voucher.VoucherDetailActivity;
import com.dorbetec.indramayu.view.voucher.VoucherListActivity;
import com.dorbetec.indramayu.view.terms.TermsActivity;
import com.dorbetec.indramayu.view.walkthrough.WalkthroughActivity;

/**
 * The app's router: every screen is started from here, with the extras and request codes the
 * target reads. Request codes: 1 login (result 2), 101 permissions (results 102/103), 1 city
 * search, 3001 rating (result 3002), 10716 unique code (RESULT_OK).
 */
public class Navigator {

    public static final int REQUEST_LOGIN = 1;
    public static final int REQUEST_CITY_SEARCH = 1;
    public static final int REQUEST_PERMISSIONS = 101;
    public static final int REQUEST_RATING = 3001;
    public static final int REQUEST_UNIQUE_CODE = 10716;

    // Dashboard tabs (extra.navigate_page)
    private static final int PAGE_PROMO = 0;
    private static final int PAGE_STORE = 1;
    private static final int PAGE_ENTERTAINMENT = 2;
    private static final int PAGE_NEWS = 3;
    private static final int PAGE_ACCOUNT = 4;

    // ---------------------------------------------------------------------------------------------
    // Start, onboarding, sign-in
    // ---------------------------------------------------------------------------------------------

    /** Restarts the app's start flow (update check, permissions, integrity) in a fresh task. */
    public static void openSplash(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void openWalkthrough(Activity activity) {
        activity.startActivity(new Intent(activity, WalkthroughActivity.class));
    }

    /** The terms to accept; accepting goes on to the walkthrough. */
    public static void openTerms(Activity activity) {
        activity.startActivity(new Intent(activity, TermsActivity.class));
    }

    /**
     * The onboarding story pages again: the walkthrough is the app's tutorial.
     */
    public static void openTutorial(Activity activity) {
        openWalkthrough(activity);
    }

    /**
     * Opens sign-in. With forResult the caller gets result 2 for request 1 when the user signed in;
     * without it LoginActivity goes on to the dashboard itself.
     */
    public static void openLogin(Activity activity, boolean forResult) {
        Intent intent = new Intent(activity, LoginActivity.class);
        if (forResult) {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            activity.startActivity(intent);
        }
    }

    /** First profile completion; showToast shows the hint toast there. */
    public static void openOpeningProfile(Activity activity, boolean showToast) {
        Intent intent = new Intent(activity, OpeningProfileActivity.class);
        intent.putExtra("extra.BUNDLE_SHOW_TOAST", showToast);
        activity.startActivity(intent);
    }

    /**
     * Starts PermissionCheckerActivity for request 101: result 103 when the required permissions
     * are granted, 102 with RESULT_DENIED_PERMISSIONS when not.
     */
    public static void requestPermissions(Activity activity, String[] required, String[] optional) {
        Intent intent = new Intent(activity, PermissionCheckerActivity.class);
        intent.putExtra("REQUIRED_PERMISSION", required != null ? required : new String[0]);
        if (optional != null) {
            intent.putExtra("OPTIONAL_PERMISSION", optional);
        }
        activity.startActivityForResult(intent, REQUEST_PERMISSIONS);
    }

    // ---------------------------------------------------------------------------------------------
    // Dashboard
    // ---------------------------------------------------------------------------------------------

    /** A dashboard already open is brought back (onNewIntent) instead of stacking a second one. */
    private static Intent dashboardIntent(Context context) {
        Intent intent = new Intent(context, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private static void openDashboardPage(Activity activity, int page) {
        Intent intent = dashboardIntent(activity);
        intent.putExtra("extra.navigate_page", page);
        activity.startActivity(intent);
    }

    public static void openDashboard(Activity activity) {
        activity.startActivity(dashboardIntent(activity));
    }

    public static void openMain(Activity activity) {
        openDashboard(activity);
    }

    /** The dashboard handles the deep link (DeeplinkRouter) from the intent's data. */
    public static void openDashboardUri(Activity activity, Uri uri) {
        Intent intent = dashboardIntent(activity);
        // DeeplinkRouter routes VIEW intents only, as the link arrived from outside
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /** The dashboard refreshes the promo tab's offers (extra.sync_offer). */
    public static void openDashboardSyncOffer(Activity activity) {
        Intent intent = dashboardIntent(activity);
        intent.putExtra("extra.sync_offer", true);
        activity.startActivity(intent);
    }

    public static void openDashboardPage1(Activity activity) {
        openDashboardPage(activity, PAGE_STORE);
    }

    public static void openDashboardPage3(Activity activity) {
        openDashboardPage(activity, PAGE_NEWS);
    }

    /** The entertainment tab; games scrolls to the games section. */
    public static void openEntertainment(Activity activity, boolean games) {
        Intent intent = dashboardIntent(activity);
        intent.putExtra("extra.navigate_page", PAGE_ENTERTAINMENT);
        intent.putExtra("extra.entertainment_games", games);
        activity.startActivity(intent);
    }

    public static void openDashboardEntertainment(Activity activity, boolean games) {
        openEntertainment(activity, games);
    }

    /** The account tab with the given card page (0 privilege card, 1.. Care+ policies). */
    public static void openDashboardSampleCard(Activity activity, int card) {
        Intent intent = dashboardIntent(activity);
        intent.putExtra("extra.navigate_page", PAGE_ACCOUNT);
        intent.putExtra("extra.sc_card_default", card);
        activity.startActivity(intent);
    }

    /** The profile lives on the dashboard's account tab. */
    public static void openProfile(Activity activity) {
        openDashboardPage(activity, PAGE_ACCOUNT);
    }

    /**
     * The account tab with its profile form; editMode opens the form for editing. The dashboard is
     * created anew so the account tab reads the edit flag from its intent.
     */
    public static void openProfileEdit(Activity activity, boolean editMode) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra.navigate_page", PAGE_ACCOUNT);
        intent.putExtra("EXTRA_PROFILE_EDIT_MODE", editMode);
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------------------------------------
    // Offers
    // ---------------------------------------------------------------------------------------------

    public static void openOfferSearch(Activity activity) {
        activity.startActivity(new Intent(activity, OfferSearchActivity.class));
    }

    /** The city list; its choice comes back for request 1 (RESULT_OK + "city", or 2000). */
    public static void openCitySearch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CitySearchActivity.class), REQUEST_CITY_SEARCH);
    }

    /** The see-all grid: 101010 selected promos, 101011 regular promos. */
    public static void openSeeAll(Activity activity, int viewType) {
        Intent intent = new Intent(activity, OfferViewAllActivity.class);
        intent.putExtra("OFFER_VIEW_TYPE", viewType);
        activity.startActivity(intent);
    }

    public static void openOfferCategory(Activity activity, OfferCategory category) {
        Intent intent = new Intent(activity, OfferCategoryActivity.class);
        intent.putExtra("BUNDLE_CATEGORY", category);
        activity.startActivity(intent);
    }

    /**
     * The offer detail; adsId and promoGroupId may be empty or null, source names the screen the
     * offer was opened from (analytics).
     */
    public static void openOfferDetail(Activity activity, Offer offer, String adsId, String source,
                                       String promoGroupId) {
        Intent intent = new Intent(activity, OfferDetailActivity.class);
        intent.putExtra("BUNDLE_OFFER", offer);
        intent.putExtra("BUNDLE_OFFER_ADS", adsId);
        intent.putExtra("BUNDLE_OFFER_SOURCE", source);
        intent.putExtra("BUNDLE_OFFER_PROMO_GROUP_ID", promoGroupId);
        activity.startActivity(intent);
    }

    public static void openOfferGroup(Activity activity, Offer offer, String source) {
        Intent intent = new Intent(activity, OfferGroupActivity.class);
        intent.putExtra("BUNDLE_OFFER", offer);
        intent.putExtra("BUNDLE_OFFER_SOURCE", source);
        activity.startActivity(intent);
    }

    /**
     * Validates an offer before opening it: either the offer itself, or the offer ids (comma
     * separated) of a deep link (multipleId, or the Care+ registration reference). uniqueCode and
     * orderNo come with a Care+ registration link; period and day with a Care+ deep link.
     */
    public static void openOfferValidation(Activity activity, Offer offer, String multipleId,
                                           String reference, String uniqueCode, String orderNo,
                                           String period, String day) {
        Intent intent = new Intent(activity, OfferValidationActivity.class);
        if (offer != null) {
            intent.putExtra("EXTRA_MULTIPLE_DEEPLINK_OFFER", offer);
        } else if (!TextUtils.isEmpty(multipleId)) {
            intent.putExtra("EXTRA_MULTIPLE_DEEPLINK_ID", multipleId);
        } else if (!TextUtils.isEmpty(reference)) {
            intent.putExtra("EXTRA_MULTIPLE_DEEPLINK_ID", reference);
        }
        if (!TextUtils.isEmpty(uniqueCode)) {
            intent.putExtra("EXTRA_SC_DEEPLINK_UNIQUE_CODE", uniqueCode);
        }
        if (!TextUtils.isEmpty(orderNo)) {
            intent.putExtra("EXTRA_SC_DEEPLINK_ORDER_NO", orderNo);
        }
        putPeriod(intent, period, day);
        activity.startActivity(intent);
    }

    public static void openOfferWithValidation(Activity activity, Offer offer, String multipleId,
                                               String reference, String uniqueCode, String orderNo,
                                               String period, String day) {
        openOfferValidation(activity, offer, multipleId, reference, uniqueCode, orderNo, period, day);
    }

    public static void openOffer(Activity activity, Offer offer, String multipleId,
                                 String reference, String uniqueCode, String orderNo,
                                 String period, String day) {
        openOfferValidation(activity, offer, multipleId, reference, uniqueCode, orderNo, period, day);
    }

    /** A Care+ deep link's period and day go along only as a pair. */
    private static void putPeriod(Intent intent, String period, String day) {
        if (!TextUtils.isEmpty(period) && !TextUtils.isEmpty(day)) {
            intent.putExtra("EXTRA_SC_DEEPLINK_PERIOD", period);
            intent.putExtra("EXTRA_SC_DEEPLINK_DAY", day);
        }
    }

    /** An offer's page in the offer web view (session and placeholders filled in there). */
    public static void openOfferWebView(Activity activity, String url, String title, String offerId,
                                        String offerType, String period, String day) {
        Intent intent = new Intent(activity, OfferWebViewActivity.class);
        intent.putExtra("BUNDLE_URL", url);
        intent.putExtra("BUNDLE_OFFER_TITLE", title);
        intent.putExtra("OFFER_ID", offerId);
        intent.putExtra("OFFER_TYPE", offerType);
        putPeriod(intent, period, day);
        activity.startActivity(intent);
    }

    public static void openWebView(Activity activity, String url, String title, String offerId,
                                   String offerType, String period, String day) {
        openOfferWebView(activity, url, title, offerId, offerType, period, day);
    }

    public static void openOfferUrl(Activity activity, String url, String title, String offerId,
                                    String offerType, String period, String day) {
        openOfferWebView(activity, url, title, offerId, offerType, period, day);
    }

    /** A news or banner link in the news browser (back / forward / refresh menu). */
    public static void openOfferNewsWeb(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, OfferNewsWebViewActivity.class);
        intent.putExtra("BUNDLE_URL", url);
        intent.putExtra("BUNDLE_OFFER_TITLE", title);
        activity.startActivity(intent);
    }

    public static void openInAppBrowser(Activity activity, String url, String title) {
        openOfferNewsWeb(activity, url, title);
    }

    /** A delivery / claim page of an offer or voucher (offerId may be null). */
    public static void openOfferDeliveryWeb(Activity activity, String url, String title, String offerId) {
        Intent intent = new Intent(activity, OfferDeliveryWebActivity.class);
        intent.putExtra("BUNDLE_URL", url);
        intent.putExtra("BUNDLE_OFFER_TITLE", title);
        intent.putExtra("OFFER_ID", offerId);
        activity.startActivity(intent);
    }

    /** A page that is asked for in its desktop version (the news providers' sites). */
    public static void openDesktopDeliveryWeb(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, OfferDeliveryWebActivity.class);
        intent.putExtra("BUNDLE_URL", url);
        intent.putExtra("BUNDLE_OFFER_TITLE", title);
        intent.putExtra("extra.desktop", true);
        activity.startActivity(intent);
    }

    /** A Samsung Members link (?sgidata=…) redeemed in OfferDeepLinkActivity. */
    public static void openOfferDeepLink(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, OfferDeepLinkActivity.class);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /** The unique-code entry; a redeemed code comes back as RESULT_OK for request 10716. */
    public static void openUniqueCodeEntry(Activity activity) {
        activity.startActivityForResult(new Intent(activity, OfferUniqueCodeEntryActivity.class),
                REQUEST_UNIQUE_CODE);
    }

    /** The offers a unique code gives; the choice comes back as RESULT_OK for request 10716. */
    public static void openUniqueCodePreview(Activity activity, OfferUniqueList offers, String code) {
        Intent intent = new Intent(activity, OfferUniqueCodePreviewActivity.class);
        intent.putExtra("current_offer_unique", offers);
        intent.putExtra("current_unique_code", code);
        activity.startActivityForResult(intent, REQUEST_UNIQUE_CODE);
    }

    /**
     * The share sheet of ShareDialogActivity (Facebook, Twitter, other apps); imageUrl, offerId,
     * name and adsId may be null.
     */
    public static void openShareDialog(Activity activity, String text, String imageUrl, String offerId,
                                       String sourceName, String adsId, String sourcePage) {
        Intent intent = new Intent(activity, ShareDialogActivity.class);
        intent.putExtra("EXTRA_SHARE_TEXT", text);
        intent.putExtra("EXTRA_IMAGE_URL", imageUrl);
        intent.putExtra("EXTRA_OFFER_ID", offerId);
        intent.putExtra("EXTRA_SOURCE_NAME", sourceName);
        intent.putExtra("EXTRA_ADS_ID", adsId);
        intent.putExtra("EXTRA_SOURCE_PAGE", sourcePage);
        activity.startActivity(intent);
    }

    public static void openShareChooser(Activity activity, String text, String imageUrl, String offerId,
                                        String sourceName, String adsId, String sourcePage) {
        openShareDialog(activity, text, imageUrl, offerId, sourceName, adsId, sourcePage);
    }

    // ---------------------------------------------------------------------------------------------
    // Vouchers and transactions
    // ---------------------------------------------------------------------------------------------

    /** The voucher list; offerId (may be null) scrolls to that offer's voucher. */
    public static void openVoucherList(Activity activity, String offerId) {
        Intent intent = new Intent(activity, VoucherListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (offerId != null) {
            intent.putExtra("extra_voucher_offer_id", offerId);
        }
        activity.startActivity(intent);
    }

    public static void openVoucherDetail(Activity activity, Voucher voucher) {
        Intent intent = new Intent(activity, VoucherDetailActivity.class);
        intent.putExtra("bundle_voucher", voucher);
        activity.startActivity(intent);
    }

    /** The voucher code full screen; type is VOUCHER_TYPE_BARCODE or VOUCHER_TYPE_QRCODE. */
    public static void openVoucherBarcode(Context context, String code, String type) {
        Intent intent = new Intent(context, VoucherBarcodeActivity.class);
        intent.putExtra("VOUCHER_CODE", code);
        intent.putExtra("bundle_voucher_barcode_type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Rating of a used voucher (outletId for an outlet voucher, else null); result 3002 for 3001. */
    public static void openRating(Activity activity, Voucher voucher, String outletId) {
        Intent intent = new Intent(activity, RatingActivity.class);
        intent.putExtra("current_voucher", voucher);
        intent.putExtra("extra_outlet_id", outletId);
        activity.startActivityForResult(intent, REQUEST_RATING);
    }

    public static void openTransactionList(Activity activity) {
        activity.startActivity(new Intent(activity, TransactionListActivity.class));
    }

    public static void openTransactions(Activity activity) {
        openTransactionList(activity);
    }

    public static void openTransactionDetail(Activity activity, Transaction transaction, String category) {
        Intent intent = new Intent(activity, TransactionDetailActivity.class);
        intent.putExtra("BUNDLE_TRANSACTION", transaction);
        intent.putExtra("BUNDLE_TRANSACTION_CATEGORY", category);
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------------------------------------
    // Inbox, games, videos
    // ---------------------------------------------------------------------------------------------

    public static void openInbox(Activity activity) {
        activity.startActivity(new Intent(activity, InboxActivity.class));
    }

    /** The inbox on its first tab (status messages). */
    public static void openInboxFirstTab(Activity activity) {
        Intent intent = new Intent(activity, InboxActivity.class);
        intent.putExtra("extra.navigate_tab", 0);
        activity.startActivity(intent);
    }

    /** The inbox on its second tab (announcements). */
    public static void openInboxSecondTab(Activity activity) {
        Intent intent = new Intent(activity, InboxActivity.class);
        intent.putExtra("extra.navigate_tab", 1);
        activity.startActivity(intent);
    }

    public static void openGameList(Activity activity) {
        activity.startActivity(new Intent(activity, GameListActivity.class));
    }

    /** A game; startExternal: closing it opens the dashboard (the game came from outside). */
    public static void openGameWebView(Activity activity, Game game, boolean startExternal) {
        Intent intent = new Intent(activity, GameWebViewActivity.class);
        intent.putExtra("BUNDLE_GAME", game);
        intent.putExtra("BUNDLE_START_EXTERNAL", startExternal);
        activity.startActivity(intent);
    }

    public static void openVidioDetail(Activity activity, VidioContent content) {
        Intent intent = new Intent(activity, VidioDetailActivity.class);
        intent.putExtra("BUNDLE_VIDIO_CONTENT", content);
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------------------------------------
    // Account, cards, partners, settings
    // ---------------------------------------------------------------------------------------------

    public static void openProfileCard(Activity activity) {
        activity.startActivity(new Intent(activity, ProfileCardActivity.class));
    }

    public static void openCareCard(Activity activity, String policyId) {
        Intent intent = new Intent(activity, SamsungCareCardActivity.class);
        intent.putExtra("extra_card_policy_id", policyId);
        activity.startActivity(intent);
    }

    public static void openScreenProtectionCard(Activity activity) {
        activity.startActivity(new Intent(activity, ScreenProtectionCardActivity.class));
    }

    /** A partner's page for the signed-in user; voucherId (may be null) opens that voucher there. */
    public static void openPartnerWeb(Activity activity, long partnerId, String userId, Long voucherId) {
        Intent intent = new Intent(activity, PartnerWebviewActivity.class);
        intent.putExtra("PARTNER_ID", partnerId);
        intent.putExtra("USER_ID", userId);
        intent.putExtra("BUNDLE_PAYSGIFT_VOUCHER_ID", voucherId != null ? voucherId : -1L);
        activity.startActivity(intent);
    }

    public static void openPartnerStatus(Activity activity, long partnerId, String userId, Long voucherId) {
        openPartnerWeb(activity, partnerId, userId, voucherId);
    }

    /** The list of bound partner accounts. */
    public static void openPartnerAccount(Activity activity) {
        activity.startActivity(new Intent(activity, PartnerAccountActivity.class));
    }

    public static void openPartnerSettings(Activity activity) {
        openPartnerAccount(activity);
    }

    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    public static void openNotificationSettings(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationSettingActivity.class));
    }

    /** The display settings (bright / dark / follow the system). */
    public static void openAccessSettings(Activity activity) {
        activity.startActivity(new Intent(activity, ViewSettingActivity.class));
    }

    /** Help is the FAQ page (WebViewActivity picks the URL by the title). */
    public static void openHelp(Activity activity) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("x-title", activity.getString(R.string.title_web_faq));
        intent.putExtra("screen_name", "help_screen");
        activity.startActivity(intent);
    }

    /** The support contact page with its live chat, in the browser. */
    public static void openLiveChat(Activity activity) {
        openUriInBrowser(activity, Uri.parse(activity.getString(R.string.url_live_chat)));
    }

    /** The app's page in the store, or on the web when no store app is there. */
    public static void openAppRating(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openUriInBrowser(activity, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Web pages and outside apps
    // ---------------------------------------------------------------------------------------------

    /** A store page (session appended there) in the e-store web view. */
    public static void openSamsungStoreWeb(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, SamsungStoreWebviewActivity.class);
        intent.putExtra("BUNDLE_URL", url);
        intent.putExtra("BUNDLE_WEBVIEW_TITLE", title);
        activity.startActivity(intent);
    }

    public static void openStoreWeb(Activity activity, String url, String title) {
        openSamsungStoreWeb(activity, url, title);
    }

    public static void openWebPage(Activity activity, String url, String title) {
        openSamsungStoreWeb(activity, url, title);
    }

    /** Any link, handed to the app that takes it (browser, store, mail…). */
    public static void openUriView(Activity activity, Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ToastHelper.show(activity, R.string.error_no_app_for_link, Toast.LENGTH_SHORT);
        }
    }

    public static void openUri(Activity activity, Uri uri) {
        openUriView(activity, uri);
    }

    /** A web link in the browser. */
    public static void openUriInBrowser(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.show(activity, R.string.error_no_app_for_link, Toast.LENGTH_SHORT);
        }
    }

    public static void openExternalBrowser(Activity activity, Uri uri) {
        openUriInBrowser(activity, uri);
    }

    /** This app's page in the system settings (to grant a permission denied for good). */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** The system date and time settings (to switch on automatic time). */
    public static void openDateSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }

    /** The phone's "about" page, where its serial number (SSN) is shown. */
    public static void openDeviceStatus(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS));
    }
}
