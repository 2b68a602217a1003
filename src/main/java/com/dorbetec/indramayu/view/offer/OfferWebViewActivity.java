/*
 * Displays an offer's web page in the base activity's WebView, using the URL from the intent with
 * optional period/day parameters and session data appended. handleIntent builds that URL, loads it
 * and installs a WebViewClient that hands external links to other apps, times PORTAL page loads
 * for analytics, and shows a retry dialog when a request to the page's own host fails. The error
 * dialog is built once in onCreate and reused, and retry reloads the stored url field. Back press
 * closes the screen on a remotely configured URL and otherwise walks back through WebView history.
 */
package com.dorbetec.indramayu.view.offer;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;

import androidx.activity.OnBackPressedCallback;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseWebViewActivity;

import java.net.URL;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import unnamed.AnalyticsTracker;
import unnamed.TimeUtils;
import unnamed.UrlUtils;
import unnamed.DialogBuilder;
import unnamed.Logger2;

public class OfferWebViewActivity extends BaseWebViewActivity {

    /**
     * Final URL after the period/day and session data are appended; retry reloads this value, not
     * the raw extra.
     */
    protected String url;
    private String offerType;
    protected DialogBuilder errorDialog;
    /**
     * Reset on each page start; both the success and the failure portal events report it alongside
     * the current time.
     */
    private long loadStartTime;
    /**
     * Host of the raw BUNDLE_URL, used so that only errors on this host trigger the error dialog;
     * it stays null when the URL fails to parse, and then no error matches it.
     */
    private String host;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog must exist before handleIntent installs the client, because onPageFinished
        // and onReceivedError both read it.
        setupErrorDialog(savedInstanceState);
        Intent intent = getIntent();

        if (intent != null) handleIntent(intent);

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A page whose URL contains the remotely configured paysgift_url value closes the
                // screen directly instead of stepping back through history.
                if (mWebView.getUrl() != null && mWebView.getUrl().contains(FirebaseRemoteConfig.getInstance().getString("paysgift_url"))) {
                    finish();
                } else if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_activity_offer_webview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings_offer_webview) {
            // The popup is anchored to the toolbar item's own view.
            View point = activity.findViewById(R.id.action_settings_offer_webview);
            showPopupMenu(point);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.clearHistory();
    }

    protected void showPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_offer_webview_popup, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(this::handleMenuItem);
        popupMenu.show();
    }


    /**
     * Forward and back do nothing at the ends of history, but the item is still reported as
     * handled.
     */
    private boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.webview_refresh:
                mWebView.reload();
                return true;
            case R.id.webview_forward:
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                return true;
            case R.id.webview_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                return true;
            default:
                return false;
        }
    }

    private void setupErrorDialog(Bundle savedInstanceState) {
        errorDialog = DialogBuilder.create(activity)
                .setTitle("")
                .setMessage(getString(R.string.dialog_msg_error_offer_webview))
                .setFooter(getString(R.string.dialog_action_try_again))
                .setHint(getString(R.string.dialog_action_close))
                .setDialogTag("ERROR_DIALOG_TAG")
                .setLoadingEnabled(false);

        if (savedInstanceState != null) {
            errorDialog.setBundle(savedInstanceState);
        }

        errorDialog.setPositiveListener(this::onRetryClicked);
        errorDialog
                .setNegativeListener(this::onCloseClicked)
                .prepare();
    }

    /**
     * Reloads the prepared url, which still carries the session and period/day parameters.
     */
    private void onRetryClicked(View view) {
        errorDialog.dismiss();
        mWebView.loadUrl(url);
    }

    private void onCloseClicked(View view) {
        errorDialog.dismiss();
        finish();
    }

    /**
     * The host is read from the raw URL before any parameters are added. A missing or malformed
     * BUNDLE_URL makes the URL constructor throw, which is only printed, so host stays null.
     */
    protected void handleIntent(Intent intent) {
        analyticOfferId = intent.getStringExtra("OFFER_ID");
        AnalyticsTracker.trackOfferSource(activity, "webview_offer_screen", analyticOfferId, analyticPayload);

        try {
            URL mUrl = new URL(intent.getStringExtra("BUNDLE_URL"));
            host = mUrl.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }

        url = intent.getStringExtra("BUNDLE_URL");

        // Both extras must be present; with only one of them the URL is left unchanged here.
        if (intent.hasExtra("EXTRA_SC_DEEPLINK_PERIOD") && intent.hasExtra("EXTRA_SC_DEEPLINK_DAY")) {
            String period = intent.getStringExtra("EXTRA_SC_DEEPLINK_PERIOD");
            String day = intent.getStringExtra("EXTRA_SC_DEEPLINK_DAY");
            url = UrlUtils.appendPeriodDay(getApplicationContext(), url, period, day);
        }

        // Session data is appended after period/day, so it applies on both paths.
        url = UrlUtils.appendSessionData(this, url);
        offerType = intent.getStringExtra("OFFER_TYPE");

        String title = intent.getStringExtra("BUNDLE_OFFER_TITLE");


        notifyFragmentsConfigChanged();
        mWebView.loadUrl(url);
        setTitle(title);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebViewClient(createWebViewClient());

        webSettings.setJavaScriptEnabled(true);
        // Exposes a WebAppInterface instance to page scripts under the name Android; this needs
        // JavaScript to be enabled, as it is on the line above.
        mWebView.addJavascriptInterface(new WebAppInterface(), "Android");
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        // setForceDark exists only from API 29, so older versions keep their default rendering.
        if (Build.VERSION.SDK_INT >= 29) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_OFF);
        }
    }

    /**
     * Both shouldOverrideUrlLoading overloads behave the same way: PORTAL offers log each
     * navigation, external links are handed off and consumed, and all other links get the default
     * handling.
     */
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(offerType) && offerType.equals("PORTAL")) {
                    AnalyticsTracker.trackPageLoad(activity, "portal_click_in_webview", analyticOfferId, url, null, null, null, null);
                }
                // Returning true stops the WebView from loading the link itself.
                if (handleExternalUrl(url)) return true;
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (!TextUtils.isEmpty(offerType) && offerType.equals("PORTAL")) {
                    AnalyticsTracker.trackPageLoad(activity, "portal_click_in_webview", analyticOfferId, request.getUrl().toString(), null, null, null, null);
                }
                String url = request.getUrl().toString();
                if (handleExternalUrl(url)) return true;

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start resets the timer, so in a redirect chain the reported time runs
                // from the last start.
                loadStartTime = TimeUtils.currentTimeMillis();
                setProgressVisible(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setProgressVisible(false);

                if (!TextUtils.isEmpty(offerType) && offerType.equals("PORTAL")) {
                    AnalyticsTracker.trackPageLoad(activity, "portal_load", analyticOfferId, url, "success",
                            null, Long.toString(loadStartTime), Long.toString(TimeUtils.currentTimeMillis()));
                }

                // onReceivedError loads this blank page. While the error dialog is showing, the
                // blank page stays behind it; with no dialog showing, history steps back past it.
                if (url.equalsIgnoreCase("about:blank") && !errorDialog.isShowing()) {
                    mWebView.goBack();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures on other hosts, for example third-party resources, only hide the
                // progress indicator.
                if (request.getUrl().getHost().equalsIgnoreCase(host)) {
                    mWebView.loadUrl("about:blank");
                    errorDialog.show();

                    if (!TextUtils.isEmpty(offerType) && offerType.equals("PORTAL")) {
                        AnalyticsTracker.trackPageLoad(activity, "portal_load", analyticOfferId, view.getUrl(), "failed",
                                null, Long.toString(loadStartTime), Long.toString(TimeUtils.currentTimeMillis()));
                    }
                }
                setProgressVisible(false);
            }

            // Returns true whenever the URL counts as external, whether or not an app could open
            // it. intent: URLs are parsed, marked browsable and stripped of any explicit component
            // and selector, so they resolve only through normal intent matching; if parsing fails,
            // the link is consumed and nothing is started.
            private Boolean handleExternalUrl(String url) {
                if (UrlUtils.isExternalLink(url)) {
                    Intent externalIntent = null;
                    Logger2.log("utility::Deeplink to other app, url : %s", url);
                    AnalyticsTracker.trackSourceUrl(activity, "url_click_outgoing", analyticPayload, analyticOfferId, url);

                    if (UrlUtils.isIntentUrl(url)) {
                        try {
                            externalIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            externalIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            externalIntent.setComponent(null);
                            externalIntent.setSelector(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                    } else {
                        // Only the preload service gets the session; other hosts get the link as it is.
                        String externalUrl = url.startsWith("https://api-preload.example/") ? UrlUtils.appendSession(activity, url) : url;
                        externalIntent = new Intent(Intent.ACTION_VIEW);
                        externalIntent.setData(Uri.parse(externalUrl));
                    }

                    try {
                        activity.startActivity(externalIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        };
    }

}
