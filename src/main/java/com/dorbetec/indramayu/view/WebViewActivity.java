/*
 * Shows one of a few fixed web pages, chosen by the title passed in the starting intent. onCreate
 * builds the sync session and then calls loadContent. loadContent configures the inherited web
 * view and maps the title to a URL taken from string resources, from the session's terms source or
 * from the stored privacy policy. The web view client shows the progress indicator while a page
 * loads.
 */
package com.dorbetec.indramayu.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorbetec.indramayu.R;

import unnamed.AppPreferences;
import unnamed.AppSyncManager;

public class WebViewActivity extends BaseWebViewActivity {

    private AppSyncManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before loadContent because the terms branch reads its terms data source.
        session = new AppSyncManager(this);
        analyticEvent = getIntent().getStringExtra("screen_name");
        loadContent();
    }

    private void loadContent() {
        configureWebView();
        String url = null;
        String title = getIntent().getStringExtra("x-title");

        // With no title extra nothing is loaded and the screen title stays unchanged. For example,
        // a title equal to the FAQ title string loads the FAQ URL string and keeps that title.
        if (title != null) {
            if (title.equals(getString(R.string.web_terms_and_condition))) {
                url = session.getTermsDataSource().getUrl();
                title = getString(R.string.web_terms_and_condition);
            } else if (title.equals(getString(R.string.title_web_privacy_policy))) {
                url = getString(R.string.url_web_privacy_policy);
                title = getString(R.string.title_web_privacy_policy);
            } else if (title.equals(getString(R.string.title_web_faq))) {
                url = getString(R.string.url_web_faq);
                title = getString(R.string.title_web_faq);
            } else if (title.equals(getString(R.string.title_help_us_improve))) {
                url = AppPreferences.getInstance(activity).getPrivacyPolicy().getUrl();
                title = getString(R.string.title_help_us_improve);
            } else if (title.equals(getString(R.string.title_news_sources))) {
                url = getString(R.string.url_news_source);
                title = getString(R.string.title_news_sources);
            }

            // No listed title matched, so the progress bar is hidden before loading.
            if (url == null) mProgressBar.setVisibility(View.GONE);

            mWebView.loadUrl(url);
            setTitle(title);
        }
    }

    private void configureWebView() {
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // Set before loadUrl so the first page's start and finish already drive the progress
        // indicator.
        mWebView.setWebViewClient(createWebViewClient());
        webSettings.setJavaScriptEnabled(true);
    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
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
        };
    }
}
