/*
 * Shows an advertisement-type offer. onViewCreated loads the banner, fills the title and start
 * date, and renders the offer description as HTML in a WebView with JavaScript enabled. It then
 * hides the host activity's save button. Links tapped in the description go through
 * AdsWebViewClient: mailto links go to an email helper, and links whose lowercased query has
 * openinapp=true open an in-app web screen, or the login screen first. Other links are resolved,
 * tracked and handed to an external viewer. It uses the offer, activity and userSession fields it
 * inherits.
 */
package com.dorbetec.indramayu.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.ui.ScrollViewExt;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AnalyticsTracker;
import unnamed.BaseWebViewClient;
import unnamed.CardStyler;
import unnamed.FontUtils;
import unnamed.ImageLoader;
import unnamed.Navigator;

public class OfferDetailAdsFragment extends OfferDetailBaseFragment {

    /**
     * It is lowercased to match the query of the lowercased URL parsed in
     * shouldOverrideUrlLoading, so the key actually compared is "openinapp".
     */
    private static final String openInAppParam = "openInApp".toLowerCase();

    @InjectView(R.id.tv_ads_title)
    TextView mTvAdsTitle;
    @InjectView(R.id.tv_ads_date)
    TextView mTvAdsDate;
    @InjectView(R.id.wv_ads_description)
    WebView mWvAdsDescription;
    @InjectView(R.id.tc_area)
    ScrollViewExt mTcArea;
    @InjectView(R.id.iv_geo_icon)
    ImageView mIvGeoIcon;
    @InjectView(R.id.iv_micro_icon)
    ImageView mIvMicroIcon;

    /**
     * It gives a two-digit day, the full month name and a four-digit year, and takes the month
     * name from the default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.offer_detail_ads, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same drawable is shown while the banner loads and when the load fails.
        ImageLoader.with(activity)
                .load(getBannerUrl(mBannerImageView))
                .placeholder(R.drawable.placeholder_banner)
                .error(R.drawable.placeholder_banner)
                .centerCrop()
                .crossFade()
                .into(mBannerImageView);
        mTvAdsTitle.setText(offer.getName());
        // getStartTimestamp() is read as epoch milliseconds, which is what new Date(long) expects.
        mTvAdsDate.setText(dateFormat.format(new Date(offer.getStartTimestamp())));

        WebSettings secondSettings = mWvAdsDescription.getSettings();
        secondSettings.setTextSize(WebSettings.TextSize.NORMAL);

        String content = offer.getDescription();
        // Only the first <br> is removed, case-insensitively, so "<BR>Intro<br>More" becomes
        // "Intro<br>More".
        content = content.replaceFirst("(?i)<br>", "");
        String wrappedHtml = FontUtils.wrapHtml(content, getString(R.string.fontStyle),
                "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/%s\")}body {font-family: MyFont; text-align: left; word-wrap: break-word;}</style></head><body>");
        // The client is set before loadDataWithBaseURL, so taps on the first rendered page are
        // already intercepted.
        mWvAdsDescription.setWebViewClient(new AdsWebViewClient());
        mWvAdsDescription.getSettings().setJavaScriptEnabled(true);
        // With a null base URL, the description has no origin to resolve relative links against.
        mWvAdsDescription.loadDataWithBaseURL(null, wrappedHtml, "text/html", "UTF-8", null);
        mWvAdsDescription.setBackgroundColor(0x00000000); // set ads to be transparent
        // It is looked up on the activity, not the fragment view, because the save button sits in
        // the host layout.
        activity.findViewById(R.id.btn_save_promo).setVisibility(View.GONE);

        showGeoIcon();
    }

    private void showGeoIcon() {
        // The icon is shown only when getSecondLocalValue is 2; otherwise its visibility is left
        // as the layout set it.
        if (offer.getSecondLocalValue() == 2)
            mIvGeoIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isContentScrolledToEnd() {
        return true;
    }

    @Override
    public void isCorrect(boolean isCorrect) {

    }

    /**
     * It intercepts link taps inside the description WebView and decides where each link opens.
     */
    class AdsWebViewClient extends BaseWebViewClient {


        public AdsWebViewClient() {
            // This is constructed inside onViewCreated, so the category and offer id are read at
            // that moment.
            super(activity, getOfferCategory(), offer.getOfferId());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page is cleared to transparent as well, not only the first load.
            view.setBackgroundColor(0x00000000);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base result is discarded; this method returns its own decision.
            super.shouldOverrideUrlLoading(view, url);
            if (url.startsWith("mailto:")) {
                CardStyler.sendEmail(activity, url);
                return true;
            } else {
                // Lowercasing the whole URL makes the parameter match case-insensitive, so
                // "?OpenInApp=TRUE" reads as true. The original url, not this lowercased copy, is
                // what gets opened.
                Uri uri = Uri.parse(url.toLowerCase());
                boolean startInApp = uri.getBooleanQueryParameter(openInAppParam, false);
                if (startInApp) {
                    // In-app links need a logged-in user
                    StringBuilder builder = new StringBuilder(url);
                    if (!userSession.isLoggedIn()) {
                        Navigator.openLogin(activity,true);
                        // The tap is consumed after opening login, so the user has to tap the link
                        // again once logged in.
                        return true;
                    }
                    // It appends with "&" because the URL already has a query, since openinapp was
                    // found in it.
                    builder.append("&offer_id=").append(offer.getOfferId());
                    String title = offer.getName();
                    Navigator.openOfferDeliveryWeb(activity, builder.toString(), title, offer.getOfferId());
                } else {
                    // Open the link outside the app
                    String realUrl = resolveUrl(url);
                    AnalyticsTracker.trackSourceUrl(activity, "url_click_outgoing", offerSource, trackingLabel, realUrl);
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(realUrl)));
                    } catch (ActivityNotFoundException e) {
                        // If no app can view the URL, the error is only printed and the tap still
                        // counts as handled.
                        e.printStackTrace();
                    }
                }
                // Both branches return true, so the WebView itself never navigates away from the
                // description.
                return true;
            }
        }
    }
}
