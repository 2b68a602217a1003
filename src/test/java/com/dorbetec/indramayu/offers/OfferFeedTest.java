/*
 * These tests drive the dashboard's first tab against the backend replacement. Each test signs in
 * its own user, and openFeed then marks the device onboarded, syncs the offers into the database
 * and builds the dashboard from the Navigator's intent before taking its PromoTabFragment. The
 * lists fill asynchronously, so every check on an adapter waits with waitFor instead of reading
 * once. Taps run either through the base's clickItem or through a direct view click, and the
 * screen they start is read back from the activity's Robolectric shadow.
 */
package com.dorbetec.indramayu.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.VidioContent;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.offer.OfferNewsWebViewActivity;
import com.dorbetec.indramayu.view.offer.OfferViewAllActivity;
import com.dorbetec.indramayu.view.offer.OfferWebViewActivity;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.GameRepository;
import unnamed.Navigator;
import unnamed.OfferGridFragment;
import unnamed.PartnerService;
import unnamed.PromoTabFragment;

/** The home feed (PromoTabFragment on the dashboard's first tab), its see-all grid and the web pages its items open. */
public class OfferFeedTest extends OfferListTestBase {

    /** A pinned partner shop (in-app web page) and a dashboard ad linking to a news page. */
    static final String PORTAL = realId("OF-9001");
    static final String NEWS_AD = realId("OF-9002");

    /** The dashboard after the splash screen synced the offers. */
    private PromoTabFragment openFeed() {
        // The preferences and the synced offer must be in place before open(), because open() runs
        // setup() at once and the dashboard is built right then.
        onboarded();
        syncedOffer(PORTAL);
        DashboardActivity dashboard = open(DashboardActivity.class, via(Navigator::openDashboard));
        // This waits until a PromoTabFragment is attached to the dashboard, then returns the first
        // one found.
        return fragment(dashboard, PromoTabFragment.class);
    }

    @Test
    public void feedShowsTheServersBannersPinnedAndRegularPromos() {
        signIn("fb-feed");
        PromoTabFragment feed = openFeed();

        // Each list is filled by its own adapter, so the test waits on each one separately: pinned
        // items, category sections and banners.
        waitFor(() -> offerIds(feed.pinnedAdapter.getItems()).contains(PORTAL));
        waitFor(() -> listed(feed.categoryAdapter).contains(realId("OF-1003")));
        waitFor(() -> bannerIndex(feed.bannerAdapter, NEWS_AD) >= 0);
        // PORTAL sits in the pinned row, and this line checks that it is not listed again among
        // the category sections.
        assertTrue(!listed(feed.categoryAdapter).contains(PORTAL));
        // The category adapter's root view holds both the empty-state layout and the header, so
        // these two checks prove the section list counts as non-empty.
        View promos = feed.categoryAdapter.getRootView();
        assertEquals(View.GONE, promos.findViewById(R.id.layout_empty_promo).getVisibility());
        assertEquals(View.VISIBLE, promos.findViewById(R.id.layout_promo_header).getVisibility());
    }

    @Test
    public void itemsOpenTheirWebPages() {
        signIn("fb-feed-web");
        PromoTabFragment feed = openFeed();
        waitFor(() -> offerIds(feed.pinnedAdapter.getItems()).contains(PORTAL));

        // The row position is looked up by offer id, so the order of the pinned items does not
        // matter; clickItem binds a fresh holder at that position and returns the intent the tap
        // started.
        Intent shop = clickItem(feed.pinnedAdapter, offerIds(feed.pinnedAdapter.getItems()).indexOf(PORTAL), feed.getActivity());
        assertEquals(OfferWebViewActivity.class.getName(), shop.getComponent().getClassName());
        OfferWebViewActivity page = open(OfferWebViewActivity.class, shop);
        // The WebView loads after setup, so the test waits until the shadow records a URL before
        // it compares that URL's prefix with the backend's base URL.
        waitFor(() -> shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl()
                .startsWith(backend.baseUrl() + "/static/page.html"));

        // The banner view is made by asking the adapter to instantiate the page at NEWS_AD's index
        // on the pager, which is read by reflection from the fragment's bannerPager field. That
        // view is then clicked directly, with no swiping.
        waitFor(() -> bannerIndex(feed.bannerAdapter, NEWS_AD) >= 0);
        ((android.view.View) feed.bannerAdapter.instantiateItem(OfferListTestBase.<com.jude.rollviewpager.RollPagerView>field(feed, "bannerPager")
                .getViewPager(), bannerIndex(feed.bannerAdapter, NEWS_AD))).performClick();
        // getNextStartedActivity pops the oldest intent still queued, so this is the one the
        // banner click started.
        Intent news = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(OfferNewsWebViewActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("Berita", news.getStringExtra("BUNDLE_OFFER_TITLE"));
    }

    @Test
    public void pullToRefreshFillsTheVideoRowsAndThePaysgiftVouchersWhoseLoginLeadsToPartnerBinding() {
        signIn("fb-feed-refresh");
        // Partner and game data are loaded before the feed opens, so the refresh below has them to
        // hand out.
        await(new PartnerService(app)::syncPartners);
        await(new GameRepository(app)::loadGames);
        PromoTabFragment feed = openFeed();
        // This waits for the first load to finish (the pinned list is no longer null) before the
        // refresh starts.
        waitFor(() -> feed.pinnedAdapter.getItems() != null);
        // The stored GIFT request time is set to 0 before onRefresh, and the voucher row is then
        // expected to hold exactly two items.
        prefs().saveOfferRequestTime("GIFT", 0);

        feed.onRefresh();
        // count goes through items(), so an adapter whose list is still null counts as 0 here
        // instead of throwing.
        waitFor(() -> count(feed, "voucherAdapter") == 2 && count(feed, "highlightAdapter") > 0
                && count(feed, "trailerAdapter") > 0 && count(feed, "gameAdapter") > 0);
        // each row holds its own kind: the seed's highlight, the trailer, the active game
        assertEquals(List.of("highlight"), items(feed, "highlightAdapter").stream().map(v -> ((VidioContent) v).getContentType()).collect(Collectors.toList()));
        assertEquals("Kisah Pantura - Trailer", ((VidioContent) items(feed, "trailerAdapter").get(0)).getTitle());
        assertEquals(List.of("Tebak Gambar"), items(feed, "gameAdapter").stream().map(g -> ((Game) g).getTitle()).collect(Collectors.toList()));

        // The login button in the deals area must open the dialog tagged
        // THIRD_PARTY_INFO_DIALOG_TAG; the test checks this by tag in the activity's fragment
        // manager.
        feed.promoView.findViewById(R.id.deals_tab_login).performClick();
        waitFor(() -> feed.getActivity().getSupportFragmentManager().findFragmentByTag("THIRD_PARTY_INFO_DIALOG_TAG") != null);
    }

    @Test
    public void seeAllOpensTheGridOfPinnedPromos() {
        signIn("fb-feed-all");
        PromoTabFragment feed = openFeed();
        waitFor(() -> feed.pinnedAdapter.getItems() != null);

        feed.promoView.findViewById(R.id.pinned_list_see_all_text_view).performClick();
        Intent seeAll = shadowOf(feed.getActivity()).getNextStartedActivity();
        // getIntExtra falls back to 0 when the extra is missing, so an intent without
        // OFFER_VIEW_TYPE fails this check.
        assertEquals(101010, seeAll.getIntExtra("OFFER_VIEW_TYPE", 0));
        OfferViewAllActivity grid = open(OfferViewAllActivity.class, seeAll);
        assertEquals("Promo Pilihan", grid.getTitle());
        // The grid fragment is the one placed in the response_data container of the see-all
        // screen.
        OfferGridFragment offers = (OfferGridFragment) grid.getSupportFragmentManager().findFragmentById(R.id.response_data);
        waitFor(() -> offers.mRecyclerView.getAdapter().getItemCount() > 0);
        // The grid must contain PORTAL and nothing else, because the whole list is compared with a
        // one-element list.
        assertEquals(List.of(PORTAL), offerIds(((unnamed.ItemAdapter<?>) offers.mRecyclerView.getAdapter()).getItems()));
    }

    @Test
    public void aSplashSyncErrorBroadcastCarriesItsCode() {
        signIn("fb-feed-splash");
        PromoTabFragment feed = openFeed();
        // The cast holds because openFeed took the fragment from a DashboardActivity.
        DashboardActivity dashboard = (DashboardActivity) feed.getActivity();

        // SplashActivity puts the code on the broadcast; 900401: the session is no longer valid → the app restarts
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.dorbetec.indramayu.core.action.splash_screen_sync_error")
                .putExtra("extra_sync_error_throwable", 900401));
        // After the local broadcast with that code, the dashboard must finish and start the
        // component of the package's launch intent.
        waitFor(dashboard::isFinishing);
        Intent restart = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), restart.getComponent());
    }

    /**
     * This reads an adapter by its field name through the base's reflection helper and turns a
     * null item list into an empty one.
     */
    private static List<?> items(PromoTabFragment feed, String adapter) {
        List<?> items = OfferListTestBase.<unnamed.ItemAdapter<?>>field(feed, adapter).getItems();
        return items == null ? List.of() : items;
    }

    private static int count(PromoTabFragment feed, String adapter) {
        return items(feed, adapter).size();
    }
}
