/*
 * Binds a typed list that mixes group header rows and offer cards, and routes a tap on a card to
 * the screen that fits the offer. Header rows get only their title; offer cards get a banner with
 * a dark-mode-dependent fade, the name, and icons for pinned, privilege, unique-code, gift and
 * status. The click handler records portal and privilege analytics first and then opens one
 * destination. Subclasses change which offers show the pin by overriding isPrimary, and the detail
 * screen receives the tag set through setSourceTag.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.dorbetec.indramayu.core.data.Offer;

import java.util.List;

public class OfferListAdapter extends TypedListAdapter<OfferItem> {
    public OfferListAdapter(int layoutId, int rowLayoutId, List<OfferItem> items) {
        super(layoutId, rowLayoutId, items);
    }

    /**
     * Header rows carry only a title, shown in the group title view.
     */
    @Override
    protected void bindRow(ItemViewHolder holder, OfferItem item) {
        bindTitle(holder, item);
    }

    private void bindTitle(ItemViewHolder holder, OfferItem item) {
        ((TextView) holder.findView(R.id.h3_h6_text_view_group_title)).setText(item.title);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, OfferItem item) {
        bindOffer(holder, item);
    }

    /**
     * Stays null until setSourceTag is called; it is read only when an offer opens the detail
     * screen.
     */
    private String sourceTag;

    protected void setSourceTag(String tag) {
        sourceTag = tag;
    }

    /**
     * Each icon's visibility is set on every bind, in every branch, so a recycled card does not
     * keep icons from an earlier offer.
     */
    protected void bindOffer(ItemViewHolder holder, OfferItem item) {
        MaterialCardView cardView = (MaterialCardView) holder.findView(R.id.card_item);
        CardStyler.applyCardColors(context, cardView);
        final Offer offer = item.offer;
        ImageView image = (ImageView) holder.findView(R.id.image);
        TextView title = (TextView) holder.findView(R.id.text_view);

        ImageView statusIcon = (ImageView) holder.findView(R.id.status_icon);
        ImageView pinIcon = (ImageView) holder.findView(R.id.pin_icon);
        ImageView giftIcon = (ImageView) holder.findView(R.id.gift_icon);
        ImageView uniqueCodeIcon = (ImageView) holder.findView(R.id.unique_code_icon);
        ImageView privilegeIcon = (ImageView) holder.findView(R.id.privilege_icon);
        FrameLayout layerOfferStatus = (FrameLayout) holder.findView(R.id.layout_offer_status);

        // Loads the banner from its URL when there is one; otherwise it uses the compact
        // placeholder.
        RequestBuilder requestBuilder = offer.getBanner() != null && !TextUtils.isEmpty(offer.getBanner().getUrl()) ?
                ImageLoader.with(image.getContext()).load(offer.getBanner().getUrl()) : ImageLoader.with(image.getContext()).load(R.drawable.v2_deals_banner_placeholder_rectangle_compact);
        // Dark mode fades from 0.3 to 0.6 alpha; light mode fades from 0.9 down to 0.8.
        float fromAlphaValue, toAlphaValue;
        if (DisplayUtils.isDarkMode((Activity) context)) {
            fromAlphaValue = 0.3f;
            toAlphaValue = 0.6f;
        } else {
            fromAlphaValue = 0.9f;
            toAlphaValue = 0.8f;
        }
        ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder()
                .setDuration(1000)
                .setFromAlpha(fromAlphaValue)
                .setToAlpha(toAlphaValue)
                .setRadius(0)
                .setCrossFade(true)
                .build();
        ImageTransition it = new ImageTransition();
        it.setOptions(imageOptions);
        requestBuilder
                .placeholder(R.drawable.v2_deals_banner_placeholder_rectangle_compact)
                .transition(it)
                .centerCrop()
                .fitCenter()
                .into(image);
        title.setText(offer.getName());
        if (isPrimary(offer)) {
            pinIcon.setVisibility(View.VISIBLE);
        } else {
            pinIcon.setVisibility(View.GONE);
        }

        if (offer.isPrivilege()) {
            privilegeIcon.setVisibility(View.VISIBLE);
        } else {
            privilegeIcon.setVisibility(View.GONE);
        }

        // A unique-code offer shows only that icon and hides the gift icon even when it is also a
        // gift; otherwise the gift icon appears for a gift or a group gift.
        if (offer.isUniqueCode()) {
            uniqueCodeIcon.setVisibility(View.VISIBLE);
            giftIcon.setVisibility(View.GONE);
        } else {
            uniqueCodeIcon.setVisibility(View.GONE);
            if (offer.isGift() || offer.isGroupGift()) {
                giftIcon.setVisibility(View.VISIBLE);
            } else {
                giftIcon.setVisibility(View.GONE);
            }
        }

        // Gamification takes precedence over the sold-out state; an offer counts as sold out when
        // fewer than 1 redeem code is left and it is neither privilege nor portal, and only then
        // is the status overlay shown.
        if (offer.isGamification()) {
            statusIcon.setImageResource(R.drawable.v1_diskon_icon);
            statusIcon.setVisibility(View.VISIBLE);
        } else if (offer.getRedeemCodeLeft() < 1 && !offer.isPrivilege() && !offer.isPortal()) {
            statusIcon.setImageResource(R.drawable.v1_habis_icon);
            statusIcon.setVisibility(View.VISIBLE);
            layerOfferStatus.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setVisibility(View.GONE);
            layerOfferStatus.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> onOfferClick(offer, holder, v));

    }

    /**
     * Analytics run before navigation and do not change which screen opens.
     */
    private void onOfferClick(Offer offer, ItemViewHolder holder, View v) {
        // Portal tracking is skipped when the offer has no view properties or no web view.
        if (offer.isPortal() && offer.getViewProperties() != null && offer.getViewProperties().getWebView() != null) {
            AnalyticsTracker.trackPageLoad(context, "portal_click_url", offer.getOfferId(),
                    offer.getViewProperties().getWebView().getUrl(), null, null, null, null);
        }
        if (offer.isPrivilege() && offer.getViewProperties() != null &&
                offer.getViewProperties().getWebView() != null &&
                offer.getViewProperties().getWebView().getUrl() != null &&
                !offer.getViewProperties().getWebView().getUrl().isEmpty()) {
            // The last argument is 0 for an in-app view and 1 otherwise.
            AnalyticsTracker.trackWebviewType(context, "privilege_click_url", offer.getOfferId(),
                    offer.getViewProperties().getWebView().getUrl(),
                    offer.getViewProperties().isInAppView() ? 0 : 1);
        }

        // Destinations are tried in order: validation code, in-app web view, external browser, the
        // group screen for group gift or group life offers, then the detail screen.
        if (offer.getAccessibleValidation() != null && !TextUtils.isEmpty(offer.getAccessibleValidation().getCode())) {
            Navigator.openOfferValidation((Activity) holder.itemView.getContext(),
                    offer, "", "", "", "", "", "");
        } else if (offer.getViewProperties() != null && offer.getViewProperties().isInAppView()) {
            Navigator.openOfferWebView((Activity) holder.itemView.getContext(),
                    offer.getViewProperties().getWebView().getUrl(), offer.getName(),
                    offer.getOfferId(), offer.getPromoType(), "", "");
        } else if (offer.getViewProperties() != null && offer.getViewProperties().isBrowserView()) {
            // Jika external url
            Navigator.openUriInBrowser((Activity) holder.itemView.getContext(), Uri.parse(offer.getViewProperties().getWebView().getUrl()));
        } else {
            if (offer.isGroupGift() || offer.isGroupLife()) {
                // An offer that is both a group gift and group life gets the group gift converter.
                String converter = "promo_group_gift";
                if (!offer.isGroupGift()) {
                    converter = "promo_group_life";
                }
                Navigator.openOfferGroup((Activity) holder.itemView.getContext(),
                        offer, converter);
            } else {
                Navigator.openOfferDetail((Activity) holder.itemView.getContext(), offer, "", sourceTag, null);
            }

        }
    }

    /**
     * Default pin rule; subclasses override it to use another pin flag.
     */
    protected boolean isPrimary(Offer offer) {
        return offer.isPinned();
    }
}
