/*
 * Shows an offer as a banner dialog with an image, an action button and a later button, and opens
 * the offer when the action is tapped. setData supplies the offer and banner before the view
 * exists; onViewCreated dismisses at once if there is no offer, otherwise it wires the button,
 * loads the image and makes the dialog non-cancelable. openOffer picks one way to open the offer
 * from its validation code and view properties and logs analytics for most of them.
 */
package com.dorbetec.indramayu.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.material.button.MaterialButton;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.Offer;

import unnamed.AnalyticsTracker;
import unnamed.BaseDialogFragment;
import unnamed.ImageLoader;
import unnamed.Logger2;
import unnamed.Navigator;
import unnamed.OfferSyncManager;
import unnamed.ToastHelper;

public class AppsBannerDialogFragment extends BaseDialogFragment {
    @InjectView(R.id.apps_banner_button)
    MaterialButton mAppsBannerButton;
    @InjectView(R.id.apps_banner_image)
    ImageView mAppsBannerImage;
    private Offer offer;
    private Banner banner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must be called before the view is created; neither value is saved, so a recreated dialog has
     * a null offer and dismisses itself.
     */
    public void setData(Offer offer, Banner banner) {
        this.offer = offer;
        this.banner = banner;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_apps_banner, container);
        configureWindow();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (offer == null) {
            dismiss();
            return;
        }
        mAppsBannerButton.setText(offer.getOpenAppsBanner().getButtonText());
        mAppsBannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before logging and opening, so the dialog is already closing when the
                // next screen starts.
                AppsBannerDialogFragment.this.dismiss();
                AnalyticsTracker.logOfferWithSource(context, "ads_open_app_click", offer.getOfferId(), null);
                openOffer(offer);
            }
        });

        loadBannerImage();

        setCancelable(false);
    }

    /**
     * Branches are tried in order and the first match wins: a validation code opens the validation
     * flow; an in-app view opens either the in-app browser or the offer URL; a browser view opens
     * an external browser; a linked offer is looked up and opened recursively; anything else opens
     * the offer detail. Each Navigator call casts context to Activity, so the context must be one.
     */
    private void openOffer(Offer offer) {
        if (offer == null) {
            Logger2.log("utility::Error load ads/offer. Ads/offer is unavailable.");
            ToastHelper.show(context, R.string.error_unavailable_offer, 1);
            return;
        }
        if (offer.getAccessibleValidation() != null && !TextUtils.isEmpty(offer.getAccessibleValidation().getCode())) {
            Navigator.openOfferWithValidation((Activity) context, offer, "", "", "", "", "", "");
            AnalyticsTracker.trackOfferAction(context, "ads_open", offer.getOfferId(), null, "apps_banner", null, null, null, null);
        } else if (offer.getViewProperties().isInAppView()) {
            Uri openInAppItemUrl = Uri.parse(offer.getViewProperties().getWebView().getUrl());
            // Only the query value "true", in any case, opens the in-app browser; a missing or
            // different value falls through to openOfferUrl. Example: ?openinapp=TRUE&title=Promo
            // opens it titled Promo, and without a title the info_title string is used.
            boolean openInApps = Boolean.parseBoolean(openInAppItemUrl.getQueryParameter("openinapp"));
            if (openInApps) {
                String title = openInAppItemUrl.getQueryParameter("title") == null ? context.getString(R.string.info_title) :
                        openInAppItemUrl.getQueryParameter("title");
                Navigator.openInAppBrowser((Activity) context, openInAppItemUrl.toString(), title);
            } else {
                Navigator.openOfferUrl((Activity) context, offer.getViewProperties().getWebView().getUrl(), offer.getName(), offer.getOfferId(), offer.getPromoType(), "", "");
            }
            AnalyticsTracker.trackOfferAction(context, "ads_open", offer.getOfferId(), null, "apps_banner", null, null, null, null);
        } else if (offer.getViewProperties().isBrowserView()) {
            String linkUrl = offer.getViewProperties().getWebView().getUrl();
            // An invalid URL returns before any navigation or tracking.
            if (!URLUtil.isValidUrl(linkUrl)) {
                return;
            }
            Logger2.log("utility:: url click : %s, from : Ads Browser, with : %s", linkUrl, offer.getOfferId());
            Navigator.openExternalBrowser((Activity) context, Uri.parse(linkUrl));
            AnalyticsTracker.trackOfferAction(context, "ads_open", offer.getOfferId(), null, "apps_banner", null, null, null, null);
            AnalyticsTracker.trackSourceUrl(context,"url_click_outgoing", "apps_banner", offer.getOfferId(), linkUrl);
        } else if (offer.getViewProperties().hasLinkedOffer()) {
            // If the linked id finds no offer, the recursive call logs and shows the unavailable
            // toast, yet the ads_open event below is still tracked for the original offer.
            Offer newOffer = new OfferSyncManager(context).getOfferById(offer.getViewProperties().getLinkedOffer());
            openOffer(newOffer);
            AnalyticsTracker.trackOfferAction(context, "ads_open", offer.getOfferId(), null, "apps_banner", null, null, null, null);
        } else {
            // This detail branch is the only one here that records no ads_open event.
            Navigator.openOfferDetail((Activity) context, offer, "", "apps_banner", null);
        }
    }

    @OnClick(R.id.apps_banner_later_button)
    void onLaterButtonClick() {
        AnalyticsTracker.logOfferWithSource(context, "ads_open_app_dismiss", offer.getOfferId(), null);
        dismiss();
    }

    private void loadBannerImage() {
        // Without a banner no image load is started.
        if (banner != null) {
            ImageLoader.with(mAppsBannerImage.getContext())
                    .load(banner.getUrl())
                    .placeholder(R.drawable.ic_cover_image_holder)
                    .centerCrop()
                    .dontAnimate()
                    .into(mAppsBannerImage);
        }
    }
}
