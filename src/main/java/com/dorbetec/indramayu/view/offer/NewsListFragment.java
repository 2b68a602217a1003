/*
 * Shows a news page in a WebView on an offer tab, with the offer list loaded through the base
 * class. loadData starts two loads at once: loadNewsUrl resolves the page address through
 * newsUrlProvider, falling back to the stored news base URL, while loadOffers syncs offers and
 * then calls loadOfferList on success and on error. The WebViewClient from createWebViewClient
 * sends links flagged with openinapp or openinbrowser to other screens and reports load failures.
 * hasLoadError is reset by each new load and set by errors, and it decides whether onPageFinished
 * reveals the page. Most base-class section loaders are replaced with no-ops.
 */
package com.dorbetec.indramayu.view.offer;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;

import java.net.URL;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.BaseUrlSync;
import unnamed.DialogBuilder;
import unnamed.Logger2;
import unnamed.Navigator;
import unnamed.ItemAdapter;
import unnamed.ResultCallback;
import unnamed.TimeUtils;
import unnamed.UrlUtils;

public class NewsListFragment extends BaseOfferListFragment {

    @InjectView(R.id.wvNewsView)
    protected WebView mWebView;

    protected DialogBuilder errorDialog;

    @InjectView(R.id.scv_news_view)
    protected ScrollView mScrollView;

    @InjectView(R.id.imgv_error)
    protected ImageView mErrorImage;

    @InjectView(R.id.pb_progress)
    protected ProgressBar mProgressBar;

    /**
     * Host of the resolved news URL; onReceivedHttpError reports only errors from this host. It
     * stays null if the URL cannot be parsed, and then no HTTP error matches, because
     * equalsIgnoreCase(null) is false.
     */
    private String newsHost;

    private WebSettings webSettings;

    /**
     * Set by showLoadError and onReceivedHttpError, and cleared by loadNewsUrl and by a reload.
     * While it is true, onPageFinished keeps the web view hidden.
     */
    private Boolean hasLoadError;

    private BaseUrlSync newsUrlProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        buildErrorDialog(savedInstanceState);

        url = "ads_news_tab";

        newsUrlProvider = new BaseUrlSync(activity);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        super.onCreateView(inflater, container, bundle);

        return inflater.inflate(R.layout.fragment_news_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webSettings = mWebView.getSettings();
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        configureWebView();

        // SwipeRefreshLayout asks this callback whether its child can still scroll up. Answering
        // from the scroll view, where -1 means upward, lets a pull start a refresh only when the
        // news page is scrolled to the top.
        mSwipeRefreshLayout.setOnChildScrollUpCallback(this::canChildScrollUp);
    }

    private boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
        return mScrollView.canScrollVertically(-1);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        activity.getMenuInflater().inflate(R.menu.menu_news_fragment, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Hides the search item on this tab. findItem must find R.id.menu_search in the inflated
        // menus, or the call fails on a null item.
        searchItem.setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.menu_more:

                // The popup is anchored to the toolbar view that shows the more action, found by
                // the same id as the menu item.
                View moreItem = activity.findViewById(R.id.menu_more);
                showPopupMenu(moreItem);

                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    protected void showPopupMenu(View view) {

        PopupMenu menu = new PopupMenu(activity, view);
        menu.getMenuInflater().inflate(R.menu.menu_popup_news_list, menu.getMenu());
        // Items are chosen by position, so the popup resource must hold at least four items. Only
        // the third (index 2) is shown, and onReloadSelected handles a click on menu_reload_url.
        menu.getMenu().getItem(2).setVisible(true);
        menu.getMenu().getItem(0).setVisible(false);
        menu.getMenu().getItem(1).setVisible(false);
        menu.getMenu().getItem(3).setVisible(false);

        menu.setOnMenuItemClickListener(this::onReloadSelected);

        menu.show();
    }

    private boolean onReloadSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_reload_url) {
            // Reload clears the error flag and shows the page again at once, without waiting for
            // onPageFinished; a new failure sets the error state again.
            mWebView.reload();
            hasLoadError = false;
            mWebView.setVisibility(View.VISIBLE);
            mErrorImage.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    private void buildErrorDialog(Bundle savedInstanceState) {

        // The dialog offers a retry, which dismisses it and calls loadNewsUrl again, and a plain
        // dismiss. When the fragment is recreated, saved state is applied before prepare.
        errorDialog = DialogBuilder.create(activity)
            .setTitle("")
            .setMessage(getString(R.string.errorFetchDataPleaseTryAgain))
            .setFooter(getString(R.string.yes))
            .setHint(getString(R.string.no))
            .setDialogTag("ERROR_DIALOG_TAG")
            .setLoadingEnabled(false);

        if (savedInstanceState != null) {
            errorDialog.setBundle(savedInstanceState);
        }

        errorDialog.setPositiveListener(this::onRetryClicked);
        errorDialog.setNegativeListener(this::onDismissErrorClicked);
        errorDialog.prepare();
    }

    private void onRetryClicked(View view) {
        errorDialog.dismiss();
        loadNewsUrl();
    }

    private void onDismissErrorClicked(View view) {
        errorDialog.dismiss();
    }

    /**
     * These base-class section loads do nothing for this tab: it shows only the news offers
     * that loadOfferList loads.
     */
    @Override
    protected void loadVouchers() {

    }

    @Override
    protected void loadHighlights() {

    }

    @Override
    protected void loadPackages() {

    }

    @Override
    protected void loadDealsCategories() {

    }

    @Override
    protected void loadTrailers() {

    }

    @Override
    protected void loadGames() {
    }

    @Override
    protected void checkSplashSync() {
        // Here the splash-sync hook only starts a non-forced loadData.
        loadData(false);
    }

    @Override
    protected void loadBanners() {
    }

    /**
     * The arguments are ignored; every load uses the categoryAdapter field with loadMore and
     * executeBanner true, no keyword, and the other flags false.
     */
    @Override
    public void addPromoSections(ItemAdapter adapter, boolean loadMore,
                               String keyword, boolean executeBanner, boolean loadFirstPage,
                               boolean forceRefresh, boolean removeItem, boolean showOfferCategory) {
        super.addPromoSections(categoryAdapter, true, null, true, false, false, false, false);
    }
    @Override
    public void addEntertainmentSections(ItemAdapter adapter, boolean loadMore,
                                      boolean executeBanner, boolean loadFirstPage, boolean forceRefresh, boolean removeItems) {
        // Entertainment sections likewise ignore the arguments and load into categoryAdapter with
        // every flag false.
        super.addEntertainmentSections(categoryAdapter, false, false, false, false, false);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Logs the refresh with the page the web view is currently showing, which is null before
        // any page has loaded.
        AnalyticsTracker.trackUrlType(getContext(), "news_screen_refresh",mWebView.getUrl(), null);
    }

    @Override
    public void loadData(final boolean forceRefresh) {
        // The news page and the offers load independently, and neither waits for the other.
        loadNewsUrl();
        offerSyncManager.loadOffers("ADS+LIFE", new ResultCallback<List<Offer>>() {
            @Override
            public void onSuccess(List<Offer> value) {
                // Loading state is cleared only while the fragment is attached. loadOfferList runs
                // on both success and error whether or not it is attached, so the offer list is
                // queried even after a failed sync.
                if (isAdded()) {
                    setLoading(false);
                }
                loadOfferList();

            }

            @Override
            public void onError(Throwable th) {
                if (isAdded()) {
                    setLoading(false);
                    handleError(forceRefresh, th);
                }

                loadOfferList();
            }
        });
    }

    public void loadNewsUrl() {
        // Resets the error state and hides the page while the progress bar shows; onPageFinished
        // or showLoadError later decides what becomes visible.
        hasLoadError = false;
        mWebView.setVisibility(View.GONE);
        setProgressVisible(true);
        newsUrlProvider.syncNewsUrl(new ResultCallback<String>() {
            @Override
            public void onSuccess(String url) {

                // Callbacks that arrive after detach are ignored, because reset may already have
                // cleared the injected views.
                if(!isAdded()) return;

                try {
                    // Host extraction is best effort: a malformed URL leaves newsHost unchanged,
                    // and the page still loads.
                    URL myUrl = new URL(url);
                    newsHost = myUrl.getHost();
                } catch (Exception ie) {
                    ie.printStackTrace();
                }

                loadUrlIntoWebView(url);

                AnalyticsTracker.trackUrlType(getContext(), "news_screen", url, null);

            }

            @Override
            public void onError(Throwable throwable) {

                if(!isAdded()) return;

                // Falls back to the stored news base URL. If none is stored, the load error is
                // shown.
                String url = AppPreferences.getInstance(activity).getBaseUrlNews();

                if(!TextUtils.isEmpty(url)) {

                    try {
                        URL myUrl = new URL(url);
                        newsHost = myUrl.getHost();
                    } catch (Exception ie) {
                        ie.printStackTrace();
                    }

                    loadUrlIntoWebView(url);
                } else {
                    showLoadError();
                }

                // The failure is tracked with the web view's current URL, which may be an earlier
                // page or null, not the URL that failed to resolve.
                AnalyticsTracker.trackUrlType(getContext(), "news_screen_failed", mWebView.getUrl(), null);

            }

            private void loadUrlIntoWebView(String url){
                // The session is appended before loading. The error image is hidden, but the web
                // view stays hidden until onPageFinished.
                String targetUrl = UrlUtils.appendSession((Context) activity, url);
                Logger2.log("utility::Load news list url: %s", targetUrl);
                mWebView.loadUrl(targetUrl);
                mErrorImage.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void loadOfferList() {

        // Loads offers with no category filter; whatever visibility the base callback reports is
        // also set on mRecyclerView.
        offerSyncManager.getOffersForCategory(null, true, new BannerCallback() {

            @Override
            public void updateVisibility(int visibility) {
                super.updateVisibility(visibility);

                mRecyclerView.setVisibility(visibility);
            }

        });
    }

    private void configureWebView() {
        // Color 0 is fully transparent, so the fragment's background shows through the page.
        mWebView.setBackgroundColor(0);

        WebViewClient client = createWebViewClient();
        mWebView.setWebViewClient(client);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    private WebViewClient createWebViewClient() {

        return new WebViewClient() {

            // Ignores repeated link taps within 3 seconds
            private long lastClickTime = 0;

            // Android calls the String form before API 24 and the request form from API 24 on.
            // Both share handleUri, so link routing is the same on every level.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            private boolean handleUri(Uri url) {
                if(url == null) {
                    return false;
                }

                String openInApp = url.getQueryParameter("openinapp");
                String openInBrowser = url.getQueryParameter("openinbrowser");

                // Boolean.parseBoolean accepts "true" in any case and treats every other value as
                // false. openinapp is checked first, so a link with both flags opens in the app.
                if(!TextUtils.isEmpty(openInApp) && Boolean.parseBoolean(openInApp)) {
                    long thisTime = TimeUtils.currentTimeMillis();
                    // Both branches share lastClickTime. After a tap at 10000 ms, a tap at 12000
                    // is ignored (2000 < 3000) and a tap at 13000 opens. Ignored taps still return
                    // true, so the WebView does not load the link itself.
                    if((thisTime - lastClickTime) >= 3000){
                        lastClickTime = thisTime;
                        Navigator.openOfferNewsWeb(activity, url.toString(), url.getQueryParameter("title"));
                    }
                    return true;
                }else if(!TextUtils.isEmpty(openInBrowser) && Boolean.parseBoolean(openInBrowser)){
                    long thisTime = TimeUtils.currentTimeMillis();
                    if((thisTime - lastClickTime) >= 3000){
                        lastClickTime = thisTime;
                        Navigator.openUriView(activity, url);
                    }
                    return true;
                }

                // Links with neither flag return false and load inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page is revealed only when no error was recorded for this load; the progress
                // bar is hidden either way.
                if(!hasLoadError && mWebView != null){
                    mWebView.setVisibility(View.VISIBLE);
                }
                setProgressVisible(false);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only HTTP errors for the news host count; failing resources from other hosts,
                // such as images or scripts, are ignored.
                if(request.getUrl().getHost() != null && request.getUrl().getHost().equalsIgnoreCase(newsHost)) {

                    Logger2.log("retrofit::News webview received HTTP Error : %s", errorResponse.getStatusCode());
                    AnalyticsTracker.trackNewsFailure(activity, errorResponse.getStatusCode());

                    hasLoadError = true;
                    if(mWebView != null && mErrorImage != null) {
                        mWebView.setVisibility(View.GONE);
                        mErrorImage.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Only a failing main-frame request shows the error image.
                if (req.isForMainFrame()) {
                    showLoadError();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older callback carries no frame information, so every error it reports
                // shows the error image.
                showLoadError();
            }
        };
    }

    protected void setProgressVisible(boolean visible){
        // The bar may already be unbound when a WebView callback fires after reset, so a null bar
        // is skipped.
        if(mProgressBar == null){
            return;
        }

        if(visible){
            mProgressBar.setVisibility(View.VISIBLE);
        }else{
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void showLoadError() {

        // A detached fragment skips this, since its views may already be cleared.
        if(!isAdded()) {
            return;
        }

        hasLoadError = true;
        setProgressVisible(false);

        mWebView.setVisibility(View.GONE);
        mErrorImage.setVisibility(View.VISIBLE);
    }

}
