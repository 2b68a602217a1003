/*
 * Opens the dashboard for a signed-in user and finds the store tab among the dashboard's
 * fragments. The tab's web view is checked through Robolectric's shadow: the last URL it loaded
 * and its WebViewClient. In the online test the tab loads the store page with the session, the
 * screens the dashboard started by itself are drained, and two links are fed to the client by
 * hand. A store page goes to SamsungStoreWebviewActivity with the session pair added, and an
 * intent: link goes to the package it names. Offline, the retry panel shows and nothing is loaded.
 */
package com.dorbetec.indramayu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.SamsungStoreMenuFragment;
import com.dorbetec.indramayu.view.SamsungStoreWebviewActivity;

import org.junit.Test;

import unnamed.Navigator;

/**
 * The dashboard's e-store tab: the store page of the client configuration with the user's session; a followed link
 * opens the store browser, an intent link the app it names; no store address shows the retry panel.
 */
public class StoreTabTest extends AccountTestBase {

    private DashboardActivity dashboard;

    private SamsungStoreMenuFragment storeTab(String token, boolean offline) {
        signedInComplete(token, "081211110005");
        // The connection is dropped before the dashboard opens, so the tab's first attempt to get
        // the store address already runs offline.
        if (offline) {
            goOffline();
        }
        prefs().saveTncFinish(true);
        prefs().saveWalkthroughFinish(true);
        dashboard = open(DashboardActivity.class, via(Navigator::openDashboardPage1));
        // get() throws when no fragment is a SamsungStoreMenuFragment, failing the test there.
        return (SamsungStoreMenuFragment) dashboard.getSupportFragmentManager().getFragments().stream()
                .filter(SamsungStoreMenuFragment.class::isInstance).findFirst().get();
    }

    private static String loaded(WebView web) {
        // This is null while the web view has loaded nothing.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void tabShowsTheStorePageAndALinkOpensTheStoreBrowser() {
        SamsungStoreMenuFragment tab = storeTab("fb-token-estore", false);
        WebView web = tab.getView().findViewById(R.id.store_web_view);
        waitFor(() -> loaded(web) != null);
        String session = "ggi_session=" + prefs().getSession().getSessionId();
        // The session id appears twice, as the s= value and as the ggi_session pair, and further
        // parameters follow the trailing "&".
        assertTrue(loaded(web), loaded(web).startsWith(backend.baseUrl() + "/samsung-estore?s="
                + prefs().getSession().getSessionId() + "&" + session + "&"));
        // Each call pops one started intent. Draining them all means nextScreen below sees only
        // the screen the link starts.
        while (shadowOf(dashboard).getNextStartedActivity() != null) {
            // screens the dashboard started on its own
        }

        // the e-store's "Pulsa & Data" category page (seed partnerCategories)
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calling the client's hook directly stands in for the user following a link in the page.
        client.shouldOverrideUrlLoading(web, backend.baseUrl() + "/static/estore/pulsa.html");
        Intent page = nextScreen(dashboard);
        assertEquals(SamsungStoreWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(dashboard.getString(R.string.nav_estore), page.getStringExtra("BUNDLE_WEBVIEW_TITLE"));
        WebView browser = open(SamsungStoreWebviewActivity.class, page).findViewById(R.id.webView);
        // The store browser loads the page with the session pair added as its query.
        assertTrue(loaded(browser).startsWith(backend.baseUrl() + "/static/estore/pulsa.html?" + session));

        client.shouldOverrideUrlLoading(web, "intent://pay/#Intent;scheme=https;package=com.example.wallet;end");
        Intent wallet = nextScreen(dashboard);
        // The intent: link becomes an intent with no component, limited to the named package and
        // marked browsable.
        assertNull(wallet.getComponent());
        assertEquals("com.example.wallet", wallet.getPackage());
        assertTrue(wallet.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void noStoreAddressShowsTheRetryPanel() {
        View tab = storeTab("fb-token-estore-offline", true).getView();
        waitFor(() -> tab.findViewById(R.id.store_error_layout).getVisibility() == View.VISIBLE);
        // The web view never loads a URL when the store address is missing.
        assertNull(loaded(tab.findViewById(R.id.store_web_view)));
    }
}
