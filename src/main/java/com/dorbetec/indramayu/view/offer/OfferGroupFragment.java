/*
 * Lets the user pick one offer from a group offer and continue with it. The fragment reads the
 * group offer from its activity's intent in onCreate. In onViewCreated it loads the member offers
 * into a selectable list, renders the group's terms HTML in a WebView inside a scroll area, and
 * sets up the continue button. A tap on a list item records the selected member offer and enables
 * the button. On click, the button requires the terms to have been scrolled to the end, logs
 * analytics, then routes the user by the selected offer's validation and view properties.
 */
package com.dorbetec.indramayu.view.offer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.view.ui.ScrollViewExt;

import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.CardStyler;
import unnamed.BaseWebViewClient;
import unnamed.FontUtils;
import unnamed.ToastHelper;
import unnamed.Navigator;
import unnamed.OfferSelectAdapter;
import unnamed.OnSelectionListener;
import unnamed.OnScrollListener;

public class OfferGroupFragment extends BaseOfferListFragment implements OnScrollListener{

	@InjectView(R.id.webtnc) protected WebView mTvTermsCondition;
	@InjectView(R.id.tv_title) protected TextView offerTitle;
	@InjectView(R.id.button) protected AppCompatButton mButton;
	@InjectView (R.id.scrolltnc) ScrollViewExt mTcArea;
	@InjectView(R.id.terms_holder) View mTnc;
    @InjectView(R.id.descholder) View mDesc;

	/**
	 * Stays true once set; isTermsScrolledToEnd never resets it, so scrolling back up after
	 * reaching the end has no effect.
	 */
	protected boolean termsScrolled;
	private Offer offer;
    private OfferSelectAdapter adapter;
    private List<Offer> offerList;
    private String offerSource;
    private OnSelectionListener itemListener;

    /**
     * -1 means nothing is selected yet; a list tap sets it to the tapped position.
     */
    private int selectedIndex = -1;
    private int lastIndex = -1;

    /**
     * The member offer is fetched again from offerSyncManager by id, rather than taken from the
     * list entry, and then used for routing.
     */
    private Offer selectedOffer = null;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = activity.getIntent();
		offer = i.getParcelableExtra("BUNDLE_OFFER");
        offerSource = i.getStringExtra("BUNDLE_OFFER_SOURCE");
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    	Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.layout_offer_group_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        itemListener = new OnSelectionListener() {
            @Override
            public void onSelected(int index) {
                // the posted task does nothing
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                selectedIndex = index;
                mButton.setEnabled(selectedIndex != -1);

                // Looks up the full offer by the id of the list entry at the tapped position.
                selectedOffer = offerSyncManager.getOfferById(offerList.get(index).getOfferId());
            }
        };
        AnalyticsTracker.logOfferWithSource(activity, "promo_group_screen", null, null);


        mSwipeRefreshLayout.setEnabled(false);

        // The scroll callback in this class is empty; whether the terms were read is checked only
        // when the button is clicked.
        mTcArea.setScrollViewListener(this);
        mTcArea.setFocusable(true);

        mDesc.setVisibility(View.GONE);
        // The list holds the offers whose ids the group offer lists as member campaign ids.
        offerList = offerSyncManager.getOffersByIds(offer.getMembersCampaignId());
        adapter = new OfferSelectAdapter(activity, R.layout.offer_item, offerList, itemListener);
        mSwipeRefreshLayout.setEnabled(false);
        adapter.setSelectable(true);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter.refresh();
        stopLoadingAnimation();

        mTvTermsCondition.setBackgroundColor(0);
        mTvTermsCondition.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        mTvTermsCondition.setWebViewClient(new PromoWebClient());
        mTvTermsCondition.getSettings().setJavaScriptEnabled(true);
        // The %s placeholder receives the font asset file name, so the terms render in the app
        // font with no margins and left alignment.
        String template = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/%s\")}body {font-family: MyFont; text-align: left; word-wrap: break-word; margin: 0; padding: 0}</style></head><body>";
        // Removes only the first <br>, matched case-insensitively. Null terms become an empty
        // page.
        String html = offer.getTnc()!=null?offer.getTnc().replaceFirst("(?i)<br>", ""):"";
        mTvTermsCondition.loadDataWithBaseURL(null, FontUtils.wrapHtml(html, getString(R.string.offer_detail_font_name), template), "text/html", "UTF-8", null);

        offerTitle.setText("Silahkan pilih 1 (satu) hadiah:");
        // Stays disabled until a list item is selected.
        mButton.setEnabled(false);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(selectedOffer != null) {

                    // Blocks continuing until the user has scrolled the terms to the bottom; a
                    // toast explains why.
                    if(!isTermsScrolledToEnd()){
                        ToastHelper.show(activity, getResources().getString(R.string.error_tnc_not_scrolled), Toast.LENGTH_LONG);
                        return;
                    }

                    AnalyticsTracker.trackOfferOnly(activity,"promo_group_continue_button", selectedOffer.getOfferId());

                    if(selectedOffer.isPortal() && selectedOffer.getViewProperties() != null && selectedOffer.getViewProperties().getWebView() != null){
                        AnalyticsTracker.trackPageLoad(activity,"portal_click_url", selectedOffer.getOfferId(), selectedOffer.getViewProperties().getWebView().getUrl(), null, null, null, null);
                    }

                    if(selectedOffer.isPrivilege() && selectedOffer.getViewProperties()!=null && selectedOffer.getViewProperties().getWebView()!=null
                            && selectedOffer.getViewProperties().getWebView().getUrl()!=null && !selectedOffer.getViewProperties().getWebView().getUrl().isEmpty()){
                        AnalyticsTracker.trackWebviewType(activity, "privilege_click_url", selectedOffer.getOfferId(), selectedOffer.getViewProperties().getWebView().getUrl(), selectedOffer.getViewProperties().isInAppView() ? 0 : 1);
                    }

                    // Routes are tried in this order, and the first that matches wins: a non-empty
                    // validation code opens validation, an in-app view opens the web view, a
                    // browser view opens the external browser, and anything else opens the offer
                    // detail with the group's id as parent.
                    if (selectedOffer.getAccessibleValidation() != null && !TextUtils.isEmpty(selectedOffer.getAccessibleValidation().getCode())) {
                        Navigator.openOfferValidation(OfferGroupFragment.this.activity,
                                selectedOffer, "", "", "", "", "", "");
                    } else if (selectedOffer.getViewProperties() != null && selectedOffer.getViewProperties().isInAppView()) {
                        Navigator.openOfferWebView(OfferGroupFragment.this.activity,
                                selectedOffer.getViewProperties().getWebView().getUrl(),
                                selectedOffer.getName(), selectedOffer.getOfferId(), selectedOffer.getPromoType(), "", "");
                    } else if (selectedOffer.getViewProperties() != null && selectedOffer.getViewProperties().isBrowserView()) {
                        Navigator.openUriInBrowser(OfferGroupFragment.this.activity, Uri.parse(selectedOffer.getViewProperties().getWebView().getUrl()));
                    } else {
                        Navigator.openOfferDetail(OfferGroupFragment.this.activity,
                                selectedOffer,
                                "", "promo_tab", offer.getOfferId());
                    }
                }
            }
        });

    }


	/**
	 * Handles link taps inside the terms WebView. The superclass is built with this fragment's
	 * source type and the group offer's id, so offer must already be set when the client is
	 * created.
	 */
	class PromoWebClient extends BaseWebViewClient {
		
		public PromoWebClient() {
			super(OfferGroupFragment.this.activity, OfferGroupFragment.this.resolveSourceType(), offer.getOfferId());
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Makes the background transparent again for each page load, matching the setting made
			// before loading.
			view.setBackgroundColor(0);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true, so the terms WebView never navigates itself: mailto links go to
			// the email helper, and every other link is opened by another app through ACTION_VIEW
			// with the URL after resolveUrl.
			super.shouldOverrideUrlLoading(view, url);
			if(url.startsWith("mailto:")) {
				CardStyler.sendEmail(OfferGroupFragment.this.activity, url);
			} else {
                try {
                    activity.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(resolveUrl(url))));
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link; it is not opened.
                }
            }

			return true;
		}

	}


	/**
	 * The checks run in order and the first match wins, so an offer that is both life and gift
	 * reports "life". Life-or-ads offers return the source passed in the intent, which may be
	 * null. An offer matching none of the checks gets an empty string.
	 */
	protected String resolveSourceType() {
        if(offer.isLifeOrAds()){
            return offerSource;
        }
		if (offer.isLife()) {
			return "life";
		}
		if (offer.isPrivilege() || offer.isGamification()) {
			return "privilege";
		}
		if (offer.isGift()){
			return "gift";
		}
        if (offer.isGroupLife()){
            return "promo_group_life";
        }
        if (offer.isGroupGift()){
            return "promo_group_gift";
        }


		return "";
	}

    /**
     * A content height of 0 means the WebView has not laid out its page yet, so no check is made.
     * Example: last child bottom 1200, area height 400, scrollY 800 gives 1200 - 1200 = 0, so the
     * terms count as read.
     */
    public boolean isTermsScrolledToEnd() {
        if(mTvTermsCondition.getContentHeight() != 0){
            final int toScrollY = mTcArea.getChildAt(mTcArea.getChildCount() - 1).getBottom();
            if ((toScrollY - (mTcArea.getHeight() + mTcArea.getScrollY())) <= 0) {
                termsScrolled = true;
            }
        }

        return termsScrolled;
    }

    @Override
    public void onScrollChanged(ScrollViewExt viewExt, int x, int y, int oldX, int oldY) {
    }
}
