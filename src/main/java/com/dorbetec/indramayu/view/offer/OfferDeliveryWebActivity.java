/*
 * Reads the offer id, URL and title from the launch intent, logs the screen view, configures the
 * inherited web view and loads the URL. A web view client shows the progress indicator while each
 * page loads and hides it when the page finishes.
 */
package com.dorbetec.indramayu.view.offer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorbetec.indramayu.view.BaseWebViewActivity;

import unnamed.AnalyticsTracker;

/**
 Shows an offer's web page in a web view.
 */
public class OfferDeliveryWebActivity extends BaseWebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// With no intent, nothing is tracked, configured or loaded.
		if (intent == null) {
			return;
		}

		analyticOfferId = intent.getStringExtra("OFFER_ID");
		// analyticPayload is not set in this class; whatever value it holds is passed through
		// unchanged.
		AnalyticsTracker.trackOfferSource(activity, "webview_offer_screen", analyticOfferId, analyticPayload);

		String url = intent.getStringExtra("BUNDLE_URL");
		String title = intent.getStringExtra("BUNDLE_OFFER_TITLE");
		// Settings and the client are applied before loadUrl, so the first page load already uses
		// them.
		setupWebView();
		notifyFragmentsConfigChanged();
		mWebView.loadUrl(url);
		setTitle(title);
	}

	/**
	 Set up proper settings for use on WebView.
	 */
	private void setupWebView() {
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);

		mWebView.setWebViewClient(createWebViewClient());

		// we'll request website to render for desktop version
		if (activity.getIntent().getBooleanExtra("extra.desktop", false)) {
			mWebView.getSettings().setUserAgentString(
					"Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
		}
	}

	private WebViewClient createWebViewClient() {
		// Fires for every page, including redirects and links opened inside the view. The
		// indicator therefore follows the page that is currently loading.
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
