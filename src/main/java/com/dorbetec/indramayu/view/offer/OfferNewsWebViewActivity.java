/*
 * Shows news pages in a web view with a back, forward and refresh popup menu. handleIntent loads
 * the page URL. The custom WebViewClient logs page loads and failures to analytics, shows an error
 * dialog when the device is offline, and sends deeplinks, PDFs, non-http schemes and preload-host
 * links to other apps instead of loading them in place.
 */
package com.dorbetec.indramayu.view.offer;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;

import com.dorbetec.indramayu.R;

import unnamed.AnalyticsTracker;
import unnamed.ConnectivityUtil;
import unnamed.UrlUtils;
import unnamed.Logger2;

public class OfferNewsWebViewActivity extends OfferWebViewActivity{

    private static final String PRELOAD_URL = "https://api.s-gift.app/preload/index.html";

    @Override
    protected void showPopupMenu(View anchor) {

        final PopupMenu popup = new PopupMenu(activity, anchor);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_news_browser, popup.getMenu());
        popup.setOnMenuItemClickListener(this::handleMenuItem);
        popup.show();
    }

    private boolean handleMenuItem(MenuItem menuItem) {

        // Back and forward do nothing when there is no history in that direction, but the item
        // still counts as handled.
        switch (menuItem.getItemId()) {
            case R.id.menu_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                return true;
            case R.id.menu_forward:
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                return true;
            case R.id.menu_refresh:
                mWebView.reload();
                AnalyticsTracker.trackUrlType(getBaseContext(), "news_screen_refresh", mWebView.getUrl(), null);
                return true;
            default:
                return false;
        }
    }


    @Override
    protected void handleIntent(Intent intent) {
        // After the base handling, loads the url field and sets text zoom to 100 percent and mixed
        // content to compatibility mode.
        super.handleIntent(intent);
        mWebView.loadUrl(url);
        webSettings.setTextZoom(100);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    @Override
	protected WebViewClient createWebViewClient() {

        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a fully loaded page is tracked, and the about:blank page used by the error
                // path is excluded.
                if (mWebView.getProgress() == 100) {
                    if(!url.equalsIgnoreCase("about:blank")) {
                        AnalyticsTracker.trackUrlType(getBaseContext(),"news_screen_detail", url, null);
                    }
                }
                Logger2.log("utility::Successfully loaded news url: %s", url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger2.log("utility::Failed to load news url: %s", failingUrl);
                // Uses the activity's url field, not failingUrl, for the analytics event.
                AnalyticsTracker.trackUrlType(getBaseContext(), "news_screen_failed", url, null);
                showErrorPage();
            }

            @TargetApi(21)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger2.log("utility::Failed to load news url: %s", request.getUrl().toString());

                // Only a failure of the main page URL is reported; errors for sub-resources such
                // as images or scripts are ignored.
                if(url.equalsIgnoreCase(request.getUrl().toString())) {
                    AnalyticsTracker.trackUrlType(getBaseContext(), "news_screen_failed", url, null);
                    showErrorPage();
                }

            }

            private void showErrorPage() {
                // While a connection exists the failed page stays as it is; the blank page and the
                // error dialog appear only when offline.
                if (ConnectivityUtil.isConnected(activity)) {
                    return;
                }

                mWebView.loadUrl("about:blank");
                errorDialog.show();
            }


            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                if (handleDeeplink(url)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(webView, url);
            }


            // urlKey is the text before the first colon, i.e. the scheme. http or https links load
            // in the WebView unless they contain the preload URL, "openType=DEEPLINK", ".pdf" or
            // "/pdf". Example: a "tel:" link has the key "tel", so it is handed to another app.
            private Boolean handleDeeplink(final String url) {
                String urlKey = url.substring(0, url.indexOf(":"));

                if (urlKey.contains("http") && !url.contains(PRELOAD_URL)
                        && !url.contains("openType=DEEPLINK") && !url.contains(".pdf") && !url.contains("/pdf")) {
                    return false;
                }

                Logger2.log("utility::Deeplink to other app, url : %s", url);
                AnalyticsTracker.trackSourceUrl(activity, "url_click_outgoing", analyticPayload, analyticOfferId, url);
                Intent intent = null;

                if (url.startsWith("intent://") && url.contains("scheme=http")) {
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // a page may only open browsable targets, not arbitrary components
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                } else {
                    // Only links on the preload scheme and host get the session appended before
                    // they are opened.
                    String generatedUrl = isPreloadHost(url) ? UrlUtils.appendSession((Context) activity, url) : url;
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(generatedUrl));
                }

                // If no app can open the link, the error is printed and the link is still treated
                // as handled.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            // Compares scheme and host case-insensitively with the preload URL; the path and query
            // are ignored.
            private boolean isPreloadHost(final String url) {
                Uri target = Uri.parse(url);
                Uri preload = Uri.parse(PRELOAD_URL);
                return target.getHost() != null
                        && preload.getScheme().equalsIgnoreCase(target.getScheme())
                        && target.getHost().equalsIgnoreCase(preload.getHost());
            }
        };
    }

}
