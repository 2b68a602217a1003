package com.dorbetec.indramayu.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorbetec.indramayu.R;

import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.BaseFragment;
import unnamed.BaseUrlSync;
import unnamed.BaseWebViewClient;
import unnamed.ConnectivityUtil;
import unnamed.Logger2;
import unnamed.Navigator;
import unnamed.ResultCallback;
import unnamed.UrlUtils;

/**
 * The dashboard's e-store tab (page 1). It shows the Samsung e-store home page, whose address the
 * client configuration provides (AppPreferences.getBaseUrlStore, fetched through BaseUrlSync when
 * none is stored yet), with the user's session appended. A link the user follows opens in
 * SamsungStoreWebviewActivity, the full store browser (navigation menu, JS bridge, downloads);
 * links meant for other apps go to them. When the address or the page can't be loaded, a retry
 * panel is shown.
 */
public class SamsungStoreMenuFragment extends BaseFragment {

    private WebView mWebView;
    private View mProgress;
    private View mErrorLayout;

    /** The store address shown now; null until a page has been asked for. */
    private String loadedUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_samsung_store_menu, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView = view.findViewById(R.id.store_web_view);
        mProgress = view.findViewById(R.id.store_progress);
        mErrorLayout = view.findViewById(R.id.store_error_layout);
        view.findViewById(R.id.store_retry_button).setOnClickListener(v -> loadStore());

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        mWebView.setWebViewClient(new StoreTabWebViewClient());

        loadStore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tab whose page never loaded (offline start, no address yet) tries again on return.
        if (loadedUrl == null && mWebView != null) {
            loadStore();
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
        mWebView = null;
        super.onDestroyView();
    }

    /**
     * Loads the stored store address, asking the backend for it first when none is stored.
     */
    private void loadStore() {
        String baseUrl = AppPreferences.getInstance(activity).getBaseUrlStore();
        if (!TextUtils.isEmpty(baseUrl)) {
            showStorePage(baseUrl);
            return;
        }

        setProgressVisible(true);
        new BaseUrlSync(activity).syncStoreUrl(new ResultCallback<String>() {
            @Override
            public void onSuccess(String storeUrl) {
                if (!isAdded() || mWebView == null) {
                    return;
                }
                if (TextUtils.isEmpty(storeUrl)) {
                    showError();
                } else {
                    showStorePage(storeUrl);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (!isAdded() || mWebView == null) {
                    return;
                }
                Logger2.log("estore::store address not available, %s", error.getMessage());
                showError();
            }
        });
    }

    private void showStorePage(String baseUrl) {
        String url = UrlUtils.replacePlaceholders(activity, baseUrl, null);
        url = UrlUtils.appendSession(activity, url);

        loadedUrl = url;
        mErrorLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(url);
    }

    private void showError() {
        loadedUrl = null;
        setProgressVisible(false);
        mWebView.setVisibility(View.INVISIBLE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    private void setProgressVisible(boolean visible) {
        if (mProgress != null) {
            mProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    class StoreTabWebViewClient extends BaseWebViewClient {

        StoreTabWebViewClient() {
            super(activity, "estore", null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            setProgressVisible(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setProgressVisible(false);
        }

        /**
         * The tab stays on the store home page: a followed link opens in the store browser, or in
         * the app it is meant for (intent:// links, deep links, PDFs).
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);

            if (UrlUtils.isExternalLink(url)) {
                AnalyticsTracker.trackSourceUrl(activity, "url_click_outgoing", "estore", null, url);
                if (UrlUtils.isIntentUrl(url)) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger2.log("estore::link can't be opened, %s", url);
                    }
                } else {
                    Navigator.openUriView(activity, Uri.parse(url));
                }
            } else {
                Navigator.openSamsungStoreWeb(activity, url, getString(R.string.nav_estore));
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a failed page (not one of its images or scripts) while offline counts as
            // "store unavailable".
            if (request.isForMainFrame() && !ConnectivityUtil.isConnected(activity)) {
                showError();
            }
        }
    }
}
