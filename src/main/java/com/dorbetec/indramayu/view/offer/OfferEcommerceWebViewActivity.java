/*
 * Overrides handleIntent to load the intent's URL with session data appended by UrlUtils. The
 * offer id is tracked for analytics, and the web view is set up with an ecommerce user agent,
 * JavaScript, DOM storage and normal text size.
 */
package com.dorbetec.indramayu.view.offer;

import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebSettings;

import com.dorbetec.indramayu.R;

import unnamed.AnalyticsTracker;
import unnamed.UrlUtils;

public class OfferEcommerceWebViewActivity extends OfferWebViewActivity {

    @Override
    protected void handleIntent(Intent intent) {
        analyticOfferId = intent.getStringExtra("OFFER_ID");
        AnalyticsTracker.trackOfferSource(activity, "webview_offer_screen", analyticOfferId, analyticPayload);

        url = intent.getStringExtra("BUNDLE_URL");
        // The field url keeps the session-extended address, and that is the value passed to
        // loadUrl.
        url = UrlUtils.appendSessionData(this, url);
        String title = intent.getStringExtra("BUNDLE_OFFER_TITLE");
        notifyFragmentsConfigChanged();
        mWebView.loadUrl(url);
        setTitle(title);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebViewClient(createWebViewClient());

        // webSettings is the inherited settings object, so these values apply to this activity's
        // web view.
        webSettings.setUserAgentString(getString(R.string.ecommerce_user_agent));
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
   }
}
