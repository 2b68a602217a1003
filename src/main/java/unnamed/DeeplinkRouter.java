/*
 * Turns the data URI of a VIEW intent into an in-app screen. handleIntent records campaign
 * analytics and starts an asynchronous update check. Only when that check succeeds, and any update
 * dialog has been answered, does routeDeeplink read the link's query parameters. A non-empty
 * sgidata value goes to a login-gated route, while a ref value is resolved through
 * OfferSyncManager.readDeeplink into a route name and a reference. Routes with a reference go
 * through routeByType to offers, ads, categories, news, games, validation screens or partners;
 * routes without one go to routeByPage, which separates login-gated profile pages from plain
 * pages.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.dorbetec.indramayu.core.data.AppUpdate;
import com.dorbetec.indramayu.core.data.DeeplinkData;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.UpdaterDialogFragment;

/**
 * Handles routing logic for deeplink intents.
 */
public class DeeplinkRouter {

    /**
     * Holds the data URI of the latest non-null intent given to handleIntent. routeDeeplink reads
     * the link from the intent it is passed after the asynchronous update check, not from this
     * field.
     */
    private static Uri lastUri;

    /** Main entry point: handles intent routing and triggers update check */
    public static void handleIntent(final Activity activity, Intent intent) {
        // A null intent returns before lastUri is assigned, so the field keeps the URI of the
        // previous intent.
        if (intent == null) return;
        lastUri = intent.getData();

        // Only VIEW intents that carry a data URI reach analytics, the update check and routing;
        // any other intent just overwrites lastUri and stops here.
        if (lastUri != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            String source = lastUri.getQueryParameter("source");
            String campaign = lastUri.getQueryParameter("campaign");

            // Tracking needs just one of the two parameters; for example, a link with source=abc
            // and no campaign still tracks, passing null as the campaign.
            if (!TextUtils.isEmpty(source) || !TextUtils.isEmpty(campaign)) {
                AnalyticsTracker.trackDeeplinkSocmed(activity, source, campaign);
            }

            // Routing is deferred to the update-check callback, so this method returns before any
            // screen opens.
            checkAppUpdate(activity, intent);
        }
    }

    /** Checks app update before routing */
    private static void checkAppUpdate(final Activity activity, final Intent intent) {
        // A new AppSyncManager is created per call, and the anonymous callback captures activity
        // and intent, which are what routing later uses.
        AppSyncManager manager = new AppSyncManager(activity);
        manager.checkAppUpdate(new ResultCallback<AppUpdate>() {
            @Override
            public void onSuccess(AppUpdate update) {
                // A finishing activity drops the result, so neither the update dialog nor a routed
                // screen is opened over it.
                if (activity.isFinishing()) return;

                // When DeviceInfo2 reports an available update, routing waits for the dialog's
                // listener; otherwise the link is routed at once with the same intent.
                if (DeviceInfo2.isUpdateAvailable(activity, update)) {
                    UpdaterDialogFragment dialog = new UpdaterDialogFragment();
                    dialog.setUpdate(update);
                    dialog.setListener(() -> retryRoute(activity, intent));
                    // The cast requires the activity to be a BaseActivity, which supplies the
                    // fragment manager that the dialog is shown with.
                    dialog.show(((BaseActivity) activity).getDialogFragmentManager(), "UPDATER_TAG");
                } else {
                    routeDeeplink(activity, intent);
                }
            }

            // Gives the dialog listener a named step that routes the intent captured when the
            // check started.
            private void retryRoute(Activity activity, Intent intent) {
                routeDeeplink(activity, intent);
            }

            @Override
            public void onError(Throwable e) {
                // Neither error branch routes the link: a LocalAutoTimeErrorException shows the
                // activity's own auto-time dialog, and any other error shows a message dialog.
                if (e instanceof LocalAutoTimeErrorException) {
                    ((BaseActivity) activity).autoTimeDialog.show();
                } else {
                    DialogBuilder dialog = DialogBuilder.create(activity);
                    // The intent's extras are handed to the dialog as its bundle.
                    dialog.setBundle(intent.getExtras())
                            .setNegativeButton(activity.getString(R.string.retry))
                            // With no positive text set, only this one button shows.
                            .setNegativeListener(view -> dismissDialog(dialog, activity, view));
                    // The same error text is recorded to analytics and then shown in the dialog,
                    // and the raw exception message is logged separately.
                    AnalyticsTracker.recordErrorMessage(e, BaseActivity.getErrorMessage(activity, e));
                    dialog.setMessage(BaseActivity.getErrorMessage(activity, e)).show();
                    Logger2.log("retrofit::check version failed : %s", e.getMessage());
                }
            }

            // Pressing the retry button dismisses the dialog and finishes the activity rather than
            // repeating the update check.
            private void dismissDialog(DialogBuilder dialog, Activity activity, View view) {
                dialog.dismiss();
                activity.finish();
            }
        });
    }

    /** Main routing logic based on deeplink parameters */
    private static void routeDeeplink(final Activity activity, Intent intent) {
        Uri lastUri = intent.getData();
        // The link is saved to AppPreferences before any parameter is checked, so it is stored
        // even when no route applies or readDeeplink rejects it.
        AppPreferences.getInstance(activity).saveDeepLinkUri(lastUri);

        // Both services are built per routing call and handed down to the branches that need them.
        ProfileService2 profileService = new ProfileService2(activity);
        OfferSyncManager offerSyncManager = new OfferSyncManager(activity);

        String ref = lastUri.getQueryParameter("ref");
        String sgiData = lastUri.getQueryParameter("sgidata");
        // period and day are passed only to the offer validation and offer web view screens
        // further down.
        String period = lastUri.getQueryParameter("period");
        String day = lastUri.getQueryParameter("day");

        // sgidata takes precedence over ref. With neither parameter present, only the save above
        // happens.
        if (!TextUtils.isEmpty(sgiData)) {
            routeSamsungMembers(activity, intent, profileService);
        } else if (!TextUtils.isEmpty(ref)) {
            // readDeeplink maps the ref value to a route name and a reference; a null result means
            // the ref is not recognised, and only the invalid-link toast is shown.
            DeeplinkData deeplinkData = offerSyncManager.readDeeplink(ref);
            if (deeplinkData == null) {
                ToastHelper.show(activity, R.string.invalid_deeplink, Toast.LENGTH_SHORT);
                return;
            }

            String route = deeplinkData.getRoute();
            String reference = deeplinkData.getReference();

            // A non-empty reference picks type routing, for example route offerDetail with
            // reference 42 opens that offer; an empty reference treats the route as a page name
            // such as inboxStatus.
            if (!TextUtils.isEmpty(reference)) {
                routeByType(intent, activity, offerSyncManager, route, reference, period, day);
            } else {
                routeByPage(activity, profileService, route);
            }
        }
    }

    /** Routing based on deeplink type */
    private static void routeByType(Intent intent, Activity activity, OfferSyncManager offerSyncManager,
                                    String route, String reference, String period, String day) {
        // A route name with no matching case falls out of the switch with no screen and no toast.
        switch (route) {
            case "offerDetail":
                Offer offer = offerSyncManager.getOfferById(reference);
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, reference, null, null);

                // The offer must exist locally and have its local flag set; otherwise the
                // offer_invalid toast is shown.
                if (offer != null && offer.isLocalFlag()) {
                    // A negative difference means the start time is still ahead; with now at 1000
                    // and a start of 5000 the result is -4000, so the offer is reported inactive
                    // instead of opened.
                    if (TimeUtils.currentTimeMillis() - offer.getStartTimestamp() < 0) {
                        ToastHelper.show(activity, R.string.offer_inactive, Toast.LENGTH_SHORT);
                    } else {
                        // Screens are tried in a fixed order: validation when an accessible
                        // validation code exists, then the in-app web view, then the external
                        // browser, and finally the plain offer detail screen.
                        if (offer.getAccessibleValidation() != null &&
                                !TextUtils.isEmpty(offer.getAccessibleValidation().getCode())) {
                            // The four empty strings are the slots that the offerDetailMultiple
                            // and actionRegisterSC cases fill with the reference, uniquecode and
                            // orderno.
                            Navigator.openOfferValidation(activity, offer, "", "", "", "", period, day);
                        } else if (offer.getViewProperties() != null &&
                                offer.getViewProperties().isInAppView()) {
                            Navigator.openOfferWebView(activity,
                                    offer.getViewProperties().getWebView().getUrl(),
                                    offer.getName(), offer.getOfferId(),
                                    offer.getPromoType(), period, day);
                        } else if (offer.getViewProperties() != null &&
                                offer.getViewProperties().isBrowserView()) {
                            Navigator.openUriInBrowser(activity,
                                    Uri.parse(offer.getViewProperties().getWebView().getUrl()));
                        } else {
                            // The "deeplink" source tag here differs from the "ads_deeplink" tag
                            // used for ads offers.
                            Navigator.openOfferDetail(activity, offer, "", "deeplink", null);
                        }
                    }
                } else {
                    ToastHelper.show(activity, R.string.offer_invalid, Toast.LENGTH_SHORT);
                }
                break;

            case "adsDetail":
                offer = offerSyncManager.getOfferById(reference);
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, reference, null, null);

                // Ads links also need isLifeOrAds to be true, so a regular offer id under
                // adsDetail gets the invalid toast.
                if (offer != null && offer.isLifeOrAds() && offer.isLocalFlag()) {
                    if (TimeUtils.currentTimeMillis() - offer.getStartTimestamp() < 0) {
                        ToastHelper.show(activity, R.string.offer_inactive, Toast.LENGTH_SHORT);
                    } else {
                        routeAdsOffer(activity, offer);
                    }
                } else {
                    ToastHelper.show(activity, R.string.offer_invalid, Toast.LENGTH_SHORT);
                }
                break;

            case "offerCategory":
                OfferCategoryRepository categoryRepository = new OfferCategoryRepository(activity);
                // The category name goes in the last tracking slot, where offer ids use the fourth
                // and news links the fifth.
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, reference);

                // The category is looked up by name twice, once to test it and again to get the
                // value passed to the navigator.
                if (categoryRepository.findCategoryByName(reference) != null) {
                    Navigator.openOfferCategory(activity,
                            categoryRepository.findCategoryByName(reference));
                } else {
                    ToastHelper.show(activity, R.string.unrecognized_category, Toast.LENGTH_SHORT);
                }
                break;

            case "newsDetail":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, reference, null);
                if (!TextUtils.isEmpty(reference)) {
                    // Here the reference is itself a URL whose own query parameters control the
                    // screen.
                    Uri uri = Uri.parse(reference);
                    String openInApp = uri.getQueryParameter("openinapp");
                    // Boolean.parseBoolean accepts only "true" in any letter case, so
                    // openinapp=TRUE opens the news web view, while openinapp=1 or a missing value
                    // opens nothing after tracking.
                    if (!TextUtils.isEmpty(openInApp) && Boolean.parseBoolean(openInApp)) {
                        Navigator.openOfferNewsWeb(activity, reference,
                                uri.getQueryParameter("title"));
                    }
                }
                break;

            case "gamePlayPage":
                GameRepository gameRepository = new GameRepository(activity);
                // The reference is parsed as a numeric game id; an id with no stored game shows
                // the unrecognized_game toast.
                Game game = gameRepository.getGame(Long.parseLong(reference));
                if (game != null) {
                    Navigator.openGameWebView(activity, game, true);
                } else {
                    ToastHelper.show(activity, R.string.unrecognized_game, Toast.LENGTH_SHORT);
                }
                break;

            case "offerDetailMultiple":
                // The reference goes in the third argument with no offer object, so the validation
                // screen works from that value alone.
                Navigator.openOfferValidation(activity, null, reference, "", "", "", period, day);
                break;

            case "actionRegisterSC":
                if (!TextUtils.isEmpty(reference)) {
                    // uniquecode and orderno are read straight from the original link URI, not
                    // from the decoded deeplink data.
                    String uniquecode = intent.getData().getQueryParameter("uniquecode");
                    String orderno = intent.getData().getQueryParameter("orderno");
                    Navigator.openOfferValidation(activity, null, "", reference,
                            uniquecode, orderno, period, day);
                }
                break;

            case "partner":
                if (!TextUtils.isEmpty(reference)) {
                    PartnerService partnerService = new PartnerService(activity);
                    // The partner is fetched asynchronously; on success the partner click handler
                    // runs, and on any error a toast reports the partner id as invalid.
                    partnerService.getPartner(Long.parseLong(reference),
                            new ResultCallback<Partner>() {
                                @Override
                                public void onSuccess(Partner partner) {
                                    PartnerDialogHelper.onPartnerClick(activity, partner);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastHelper.show(activity, R.string.error_partner_id, Toast.LENGTH_SHORT);
                                }
                            });
                }
                break;
        }
    }

    /** Routing by page type (profile, inbox, etc.) */
    private static void routeByPage(Activity activity, ProfileService2 profileService, String route) {
        // The six listed routes need a logged-in user with a complete profile; any other name is
        // passed to routeSimplePage.
        switch (route) {
            case "inboxStatus":
            case "inboxAnnouncement":
            case "profilePage":
            case "profileCard":
            case "uniqueCodePage":
            case "partnerAccount":
                routeProfilePage(activity, profileService, route);
                break;
            default:
                routeSimplePage(activity, route);
                break;
        }
    }

    /**
     * Opens the profile-related pages that routeByPage sends here, after a login gate; its cases
     * match the six routes listed there.
     */
    private static void routeProfilePage(Activity activity, ProfileService2 profileService, String route) {
        // The gate stops users who are not logged in or whose profile is incomplete. Those users
        // are sent to login.
        if (!profileService.isLoggedIn() || profileService.isProfileIncomplete()) {
            // A failed gate tracks nothing for the route; the toast is shown and the login screen
            // opens with false as its flag.
            ToastHelper.show(activity, R.string.login_criteria, Toast.LENGTH_SHORT);
            Navigator.openLogin(activity, false);
            return;
        }

        switch (route) {
            case "inboxStatus":
                // Each case tracks the route before opening its screen, so tracking records only
                // routes that pass the gate.
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openInboxFirstTab(activity);
                break;
            case "inboxAnnouncement":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openInboxSecondTab(activity);
                break;
            case "profilePage":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openProfileEdit(activity, false);
                break;
            case "profileCard":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openProfileCard(activity);
                break;
            case "uniqueCodePage":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openUniqueCodeEntry(activity);
                break;
            case "partnerAccount":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openPartnerAccount(activity);
                break;
        }
    }

    /**
     * Opens pages that need no login; each case tracks the route and opens one screen.
     */
    private static void routeSimplePage(Activity activity, String route) {
        switch (route) {
            case "offerList":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openDashboard(activity);
                break;
            case "newsList":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openDashboardPage3(activity);
                break;
            case "voucherList":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openVoucherList(activity, (String) null);
                break;
            case "offerSearch":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openOfferSearch(activity);
                break;
            case "settingsPage":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openSettings(activity);
                break;
            case "gamePager":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openGameList(activity);
                break;
            case "samsungStore":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openDashboardPage1(activity);
                break;
            case "samsungCare":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openDashboardSampleCard(activity, 1);
                break;
            case "entertainment":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openDashboardEntertainment(activity, false);
                break;
            case "transaction":
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                Navigator.openTransactions(activity);
                break;
            // An unknown page name is still tracked under its own name but opens no screen.
            default:
                AnalyticsTracker.trackNewsRoute(activity, "route_to", route, null, null, null);
                break;
        }
    }

    /**
     * Handles links carrying sgidata. The route is tracked under a fixed name before the login
     * check, and unlike routeProfilePage, a failed check shows only the toast without opening
     * login.
     */
    private static void routeSamsungMembers(Activity activity, Intent intent,
                                            ProfileService2 profileService) {
        AnalyticsTracker.trackNewsRoute(activity, "route_to", "samsung_members", null, null, null);
        if (!profileService.isLoggedIn() || profileService.isProfileIncomplete()) {
            ToastHelper.show(activity, R.string.login_criteria, Toast.LENGTH_SHORT);
        } else {
            // The whole link URI is handed to the offer deeplink screen, so all its query
            // parameters travel with it.
            Navigator.openOfferDeepLink(activity, intent.getData());
        }
    }

    /**
     * Chooses the screen for an ads offer from its view properties in a fixed order: in-app view,
     * browser view, linked offer, then the detail screen.
     */
    private static void routeAdsOffer(Activity activity, Offer offer) {
        if (offer.getViewProperties().isInAppView()) {
            Uri uri = Uri.parse(offer.getViewProperties().getWebView().getUrl());
            // The offer's own URL decides between the news web view, when its openinapp is "true",
            // and the offer web view; a URL without a title parameter gets the offer_detail string
            // as its title.
            if (Boolean.parseBoolean(uri.getQueryParameter("openinapp"))) {
                String title = (uri.getQueryParameter("title") == null)
                        ? activity.getString(R.string.offer_detail)
                        : uri.getQueryParameter("title");
                Navigator.openOfferNewsWeb(activity, uri.toString(), title);
            } else {
                // period and day are passed as empty strings because this path has no link
                // parameters for them.
                Navigator.openOfferWebView(activity,
                        offer.getViewProperties().getWebView().getUrl(),
                        offer.getName(), offer.getOfferId(),
                        offer.getPromoType(), "", "");
            }
        } else if (offer.getViewProperties().isBrowserView()) {
            String url = offer.getViewProperties().getWebView().getUrl();
            // A URL that URLUtil rejects ends routing silently, with no toast.
            if (!URLUtil.isValidUrl(url)) return;
            Navigator.openUriInBrowser(activity, Uri.parse(url));
        } else if (offer.getViewProperties().hasLinkedOffer()) {
            OfferSyncManager manager = new OfferSyncManager(activity);
            // This follows the redirect to its target offer and routes it the same way. Each
            // further redirect adds one level of recursion. A target id that does not resolve to an
            // offer gets the invalid toast.
            Offer linkedOffer = manager.getOfferById(offer.getViewProperties().getLinkedOffer());
            if (linkedOffer == null) {
                ToastHelper.show(activity, R.string.offer_invalid, Toast.LENGTH_SHORT);
                return;
            }
            routeAdsOffer(activity, linkedOffer);
        } else {
            // Offers with no view mode and no linked offer fall back to the detail screen.
            Navigator.openOfferDetail(activity, offer, "", "ads_deeplink", null);
        }
    }
}
