/*
 * Opens the dashboard on its entertainment tab through Navigator.openEntertainment and checks the
 * tab's sections against seeded backend content. The checks cover the video lists, the ads banner,
 * a package purchase leading to the store web view and a stored transaction, the how-to-buy
 * dialog, the promo tab's see-all link, the one-minute refresh throttle and an offline refresh.
 * Each test signs in with its own token and completes the profile, then waits for a section to
 * fill. It then drains the dashboard's earlier started intents so started(dashboard) returns what
 * the tap starts, and checks that intent and its extras. openTab sets the dashboard field that
 * tab, forgetStartedScreens and started read.
 */
package com.dorbetec.indramayu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Transaction;
import com.dorbetec.indramayu.core.data.VidioContent;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.SamsungStoreWebviewActivity;
import com.dorbetec.indramayu.view.entertainment.EntertainmentMenuFragment;
import com.dorbetec.indramayu.view.entertainment.VidioDetailActivity;
import com.dorbetec.indramayu.view.offer.OfferDetailActivity;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.Navigator;
import unnamed.PromoTabFragment;
import unnamed.ResultCallback;
import unnamed.TransactionService;

/**
 * The dashboard's entertainment tab: the seeded ads, videos, packages and games, a video's detail, how to buy, the
 * games link of the promo tab, the reload throttle, offline.
 */
public class EntertainmentScreenTest extends InboxGameTestBase {

    /**
     * Set by openTab; tab() and forgetStartedScreens read it, so openTab must run first in each
     * test.
     */
    private DashboardActivity dashboard;

    private EntertainmentMenuFragment openTab() {
        dashboard = open(DashboardActivity.class, via(host -> Navigator.openEntertainment(host, false)));
        // The tab is taken from the fragments attached at this moment.
        return tab(EntertainmentMenuFragment.class);
    }

    private <F> F tab(Class<F> type) {
        // findFirst().get() throws when no fragment of the type is attached yet, so a missing tab
        // fails at once instead of being waited for.
        return type.cast(dashboard.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get());
    }

    /** The dashboard's list of screens started so far is emptied: the next one is what the test's tap starts. */
    private void forgetStartedScreens() {
        // Each getNextStartedActivity call removes one intent from the shadow's queue; looping
        // until null empties it.
        while (shadowOf(dashboard).getNextStartedActivity() != null) {
            // drained
        }
    }

    @Test
    public void theTabShowsTheSeededMovieAndItsDetail() {
        signInComplete("fb-token-ui-entertainment");
        EntertainmentMenuFragment tab = openTab();

        RecyclerView movies = tab.getView().findViewById(R.id.rv_entertainment_menu_vidio_movie);
        // Waits for the seeded title itself, not only for some row, before tapping.
        waitFor(() -> rows(movies) > 0 && showsText(movies, "Kisah Pantura"));
        forgetStartedScreens();
        // findViewById returns the first vidio_card under the list, i.e. the first bound row.
        movies.findViewById(R.id.vidio_card).performClick();

        Intent detail = started(dashboard);
        assertEquals(VidioDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Kisah Pantura", ((VidioContent) detail.getParcelableExtra("BUNDLE_VIDIO_CONTENT")).getTitle());
        // The detail screen is opened from the exact intent the tap produced, extras included.
        FragmentActivity shown = open(VidioDetailActivity.class, detail);
        assertTrue(showsText(shown.findViewById(android.R.id.content), "Kisah Pantura"));
        assertTrue(showsText(shown.findViewById(android.R.id.content), "A. Sutradara"));
    }

    @Test
    public void theSeriesSectionShowsTheSeededSeriesOnly() {
        signInComplete("fb-token-ui-entertainment-series");
        EntertainmentMenuFragment tab = openTab();

        RecyclerView series = tab.getView().findViewById(R.id.rv_entertainment_menu_vidio_series);
        waitFor(() -> rows(series) > 0 && showsText(series, "Cerita Pesisir"));
        // Exactly one row: only the seeded series lands in this section.
        assertEquals(1, rows(series));
    }

    @Test
    public void anAdsBannerOpensItsOffer() {
        signInComplete("fb-token-ui-entertainment-ads");
        EntertainmentMenuFragment tab = openTab();

        RollPagerView ads = tab.getView().findViewById(R.id.vp_entertainment_menu_ads);
        // Waits until the banner is visible and its pager holds at least one page before tapping
        // page 0.
        waitFor(() -> ads.getVisibility() == View.VISIBLE && ads.getViewPager().getChildCount() > 0);
        forgetStartedScreens();
        ads.getViewPager().getChildAt(0).performClick();

        Intent detail = started(dashboard);
        assertEquals(OfferDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(realId("OF-9101"), ((Offer) detail.getParcelableExtra("BUNDLE_OFFER")).getOfferId());
    }

    @Test
    public void buyingAPackageOpensTheStorePaymentAtItsPromoPrice() {
        signInComplete("fb-token-ui-entertainment-package");
        EntertainmentMenuFragment tab = openTab();

        RecyclerView packages = tab.getView().findViewById(R.id.rv_entertainment_menu_vidio_package);
        waitFor(() -> rows(packages) > 0 && showsText(packages, "Paket Platinum 30 Hari"));
        // The tap is taken only once the store base URL is stored, since the purchase URL is built
        // after it loads.
        waitFor(() -> prefs().getBaseUrlStore() != null && !prefs().getBaseUrlStore().isEmpty());
        forgetStartedScreens();
        packages.findViewById(R.id.purchase_button).performClick();

        Intent payment = started(dashboard);
        assertEquals(SamsungStoreWebviewActivity.class.getName(), payment.getComponent().getClassName());
        String url = payment.getStringExtra("BUNDLE_URL");
        // The URL is the failure message; it must start at the backend's base, carry package_id=61
        // and end with price=35000.
        assertTrue(url, url.startsWith(backend.baseUrl()) && url.contains("package_id=61") && url.endsWith("price=35000"));

        // the store's payment page, as the store browser loads it, orders the package: a payment the user can cancel
        WebView store = open(SamsungStoreWebviewActivity.class, payment).findViewById(R.id.webView);
        // The page at the web view's last loaded URL must name the package; the transaction list
        // is read afterwards, and its first entry must be of type vidio.
        assertTrue(openPage(shadowOf(store).getLastLoadedUrl()).contains("Paket Platinum 30 Hari"));
        List<Transaction> ongoing = await((ResultCallback<List<Transaction>> cb) -> new TransactionService(app).loadTransactions(true, cb));
        assertEquals("vidio", ongoing.get(0).getType());
    }

    @Test
    public void howToBuyShowsTheTerms() {
        signInComplete("fb-token-ui-entertainment-howto");
        EntertainmentMenuFragment tab = openTab();

        tab.getView().findViewById(R.id.tv_information_vidio).performClick();
        // getLatestDialog returns the last dialog created, so this relies on the click showing the
        // dialog synchronously.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView terms = dialog.findViewById(R.id.terms_web_view);
        // The shadow records the data passed to loadDataWithBaseURL, compared with the string
        // resource.
        assertEquals(app.getString(R.string.terms_string_bottom_dialog), shadowOf(terms).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void seeAllGamesOnThePromoTabScrollsTheEntertainmentTabDownToItsGames() {
        signInComplete("fb-token-ui-entertainment-see-all");
        EntertainmentMenuFragment tab = openTab();
        RecyclerView promo = tab(PromoTabFragment.class).getView().findViewById(R.id.list);
        rows(promo);
        forgetStartedScreens();
        promo.findViewById(R.id.game_see_all_text_view).performClick();

        Intent games = started(dashboard);
        // The see-all tap must start a dashboard intent with this flag set.
        assertTrue(games.getBooleanExtra("extra.entertainment_games", false));
        NestedScrollView scroll = tab.getView().findViewById(R.id.nsv_entertainment_menu_scrollview);
        // Robolectric gives the view no size by itself; measuring and laying it out at 1080x800
        // gives the scroll view a viewport so it has a range to scroll.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1080, 800);
        // Delivers the intent to the dashboard already open, as a relaunch with the games flag
        // would.
        dashboard.onNewIntent(games);
        // the smooth scroll moves on at each drawn frame (Robolectric draws none)
        waitFor(() -> {
            // computeScroll advances the smooth scroll one step per poll, standing in for drawn
            // frames.
            scroll.computeScroll();
            return scroll.getScrollY() > 0;
        });
    }

    @Test
    public void theGamesSectionShowsTheGameCarousel() {
        signInComplete("fb-token-ui-entertainment-games");
        EntertainmentMenuFragment tab = openTab();

        View pager = tab.getView().findViewById(R.id.fl_entertainment_menu_game_pager);
        waitFor(() -> showsText(pager, "Tebak Gambar"));
    }

    @Test
    public void aSyncWithinTheMinuteOnlyRebindsTheSections() {
        signInComplete("fb-token-ui-entertainment-throttle");
        EntertainmentMenuFragment tab = openTab();
        waitFor(() -> prefs().getVidioRequestTime() > 0);
        long synced = prefs().getVidioRequestTime();

        // Confirms the refresh below falls within 60000 ms of the recorded sync, inside the
        // throttle window.
        assertTrue(System.currentTimeMillis() - synced < 60000);
        tab.onRefresh();
        // a sync would show the refresh indicator until it ends
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) tab.getView()
                .findViewById(R.id.sl_entertainment_menu)).isRefreshing());
    }

    @Test
    public void offlineARefreshSaysThereIsNoConnection() {
        signInComplete("fb-token-ui-entertainment-offline");
        // Offline before opening, so the refresh cannot reach the backend.
        goOffline();
        EntertainmentMenuFragment tab = openTab();

        tab.onRefresh();
        // The message is searched through the whole window, not only the tab's view.
        waitFor(() -> showsText(dashboard.getWindow().getDecorView(), app.getString(R.string.error_no_network_connection)));
    }
}
