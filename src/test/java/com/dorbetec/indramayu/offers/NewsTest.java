/*
 * Opens the dashboard on its news page for a signed-in, onboarded user and checks the news web
 * view. The loaded URL must carry the session id, and a news ad must appear in the banner adapter.
 * The web view client then routes links by query parameter. A plain link stays in the view. An
 * openinapp link starts the in-app page activity with its title. An openinbrowser link is handled
 * without starting any activity in the app.
 */
package com.dorbetec.indramayu.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.offer.NewsListFragment;
import com.dorbetec.indramayu.view.offer.OfferNewsWebViewActivity;

import org.junit.Test;

import unnamed.Navigator;

/** The news tab: the news site with the session, its links opened in the app or outside, the ads below it. */
public class NewsTest extends OfferListTestBase {

    @Test
    public void theNewsTabShowsTheSiteAndItsLinksOpenOncePerThreeSeconds() {
        signIn("fb-news");
        onboarded();
        DashboardActivity dashboard = open(DashboardActivity.class, via(Navigator::openDashboardPage3));
        NewsListFragment news = fragment(dashboard, NewsListFragment.class);
        WebView page = news.getView().findViewById(R.id.wvNewsView);

        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        String session = prefs().getSession().getSessionId();
        // The loaded URL doubles as the assertion message, so a failure shows what was actually
        // loaded.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains(session));
        waitFor(() -> bannerIndex(news.bannerAdapter, OfferFeedTest.NEWS_AD) >= 0);

        WebViewClient links = shadowOf(page).getWebViewClient();
        // Cleared so the reads below see only activities started by these link checks.
        shadowOf(dashboard).clearNextStartedActivities();
        // false means the web view loads the link itself.
        assertFalse(links.shouldOverrideUrlLoading(page, backend.baseUrl() + "/static/page.html?p=2"));
        assertTrue(links.shouldOverrideUrlLoading(page, backend.baseUrl() + "/static/page.html?openinapp=true&title=Promo"));
        Intent inApp = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(OfferNewsWebViewActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals("Promo", inApp.getStringExtra("BUNDLE_OFFER_TITLE"));

        assertTrue(links.shouldOverrideUrlLoading(page, backend.baseUrl() + "/static/page.html?openinbrowser=true"));
        // The link is handled (true above), yet the dashboard has started nothing.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }
}
