package com.dorbetec.indramayu.view.fragment;

import android.net.Uri;
import android.text.TextUtils;

import com.dorbetec.indramayu.core.data.ViewProperties;

import unnamed.AnalyticsTracker;
import unnamed.Navigator;

/**
 * Detail of a privilege offer (a perk shown only to signed-in users, see BaseOfferListFragment's
 * offer filter). It is the normal detail, but the use button leads to the privilege's own page:
 * in the app's offer web view when the offer's view properties ask for in-app view, otherwise in
 * the browser. The page visit is tracked as "privilege_click_url" (0 web view, 1 browser), as the
 * offer lists do. A privilege offer without a page is redeemed like a normal offer.
 */
public class OfferDetailPrivilegeFragment extends OfferDetailNormalFragment {

    @Override
    void onRedeemButtonClicked() {
        ViewProperties properties = offer.getViewProperties();
        String url = properties != null && properties.getWebView() != null ? properties.getWebView().getUrl() : null;
        if (TextUtils.isEmpty(url)) {
            super.onRedeemButtonClicked();
            return;
        }

        boolean inApp = properties.isInAppView();
        AnalyticsTracker.trackWebviewType(activity, "privilege_click_url", offer.getOfferId(), url, inApp ? 0 : 1);
        if (inApp) {
            Navigator.openOfferWebView(activity, url, offer.getName(), offer.getOfferId(), offer.getPromoType(), "", "");
        } else {
            Navigator.openUriInBrowser(activity, Uri.parse(url));
        }
    }
}
