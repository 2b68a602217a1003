/*
 * Binds Offer objects to grid cards. Each card loads a banner image through the shared Picasso
 * instance with a scaled placeholder animation, shows the title and badges, and marks sold-out
 * offers. A click first logs analytics for portal and privilege offers. It then opens one
 * destination, chosen in order: validation screen, in-app web view, browser, offer group, or offer
 * detail.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;
import com.dorbetec.indramayu.core.data.Offer;

import java.util.List;

public class OfferListAdapter2 extends ItemAdapter {

    public OfferListAdapter2(Context context, int layoutRes, List<Offer> items) {
        super(layoutRes, items);
        // Stores the host context in the inherited field. It is later cast to Activity, so an
        // Activity must be passed.
        this.context = context;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, Object item) {
        // Items must be Offer instances; anything else fails this cast.
        Offer offer = (Offer) item;
        bindOffer(holder, offer);
    }

    protected void bindOffer(ItemViewHolder holder, Offer offer) {
        MaterialCardView container = holder.findViewById(R.id.container);
        CardStyler.applyCardColors(context, container);

        ImageView banner = holder.findViewById(R.id.banner);
        TextView title = holder.findViewById(R.id.title);
        ImageView soldOut = holder.findViewById(R.id.sold_out_icon);
        ImageView giftIcon = holder.findViewById(R.id.gift_icon);
        ImageView vpIcon = holder.findViewById(R.id.vp_icon);
        ImageView privilegeIcon = holder.findViewById(R.id.privilege_icon);
        FrameLayout banner_disable = holder.findViewById(R.id.banner_disable);

        // The app-wide loader, shared by every screen with one memory cache.
        Picasso picasso = ImageLoader.picasso(banner.getContext());

        // Wraps the Picasso request so the placeholder can be an ImageTransition instead of a
        // drawable.
        RequestCreator rc;

        // Falls back to the bundled default banner when the offer has no banner or its URL
        // is empty.
        if (offer.getBanner() != null && !TextUtils.isEmpty(offer.getBanner().getUrl()))
            rc = new RequestCreator(picasso.load(offer.getBanner().getUrl()));
        else
            rc = new RequestCreator(picasso.load(R.drawable.default_banner));


        // Start and end scales for the placeholder animation: 0.3 to 0.6 in dark mode, 0.9 to 0.8
        // otherwise.
        float min_size_force_dark, max_size_force_dark;
        if (DisplayUtils.isDarkMode((Activity) context)) {
            min_size_force_dark = 0.3f;
            max_size_force_dark = 0.6f;
        } else {
            min_size_force_dark = 0.9f;
            max_size_force_dark = 0.8f;
        }


        // A single one-second pass, with reverse set.
        ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder()
                .duration(1000L)
                .startScale(min_size_force_dark)
                .endScale(max_size_force_dark)
                .repeatCount(0)
                .reverse(true)
                .build();

        ImageTransition imageTransition = new ImageTransition();
        imageTransition.setOptions(imageOptions);

        // A failed load also ends on the bundled default banner. dontAnimate stops Picasso's own
        // fade from competing with the placeholder animation.
        rc
                .error(R.drawable.default_banner)
                .placeholder(imageTransition)
                .centerCrop()
                .dontAnimate()
                .into(banner);

        title.setText(offer.getName());

        // badge
        if (offer.isPrivilege()) {
            privilegeIcon.setVisibility(View.VISIBLE);
        } else {
            privilegeIcon.setVisibility(View.GONE);
        }

        // A unique-code offer shows only its own badge and hides the gift icon, even when it is
        // also a gift.
        if (offer.isUniqueCode()) {
            vpIcon.setVisibility(View.VISIBLE);
            giftIcon.setVisibility(View.GONE);
        } else {
            vpIcon.setVisibility(View.GONE);
            if (offer.isGift() || offer.isGroupGift()) {
                giftIcon.setVisibility(View.VISIBLE);
            } else {
                giftIcon.setVisibility(View.GONE);
            }
        }

        // Example: 0 codes left on an offer that is neither privilege nor portal gets the sold-out
        // stamp and the disabled overlay. A privilege offer with 0 left stays normal.
        if (offer.getRedeemCodeLeft() < 1 && !offer.isPrivilege() && !offer.isPortal() ) {
            soldOut.setImageResource(R.drawable.sold_out_stamp_normal);
            soldOut.setVisibility(View.VISIBLE);
            banner_disable.setVisibility(View.VISIBLE);
        } else {
            soldOut.setVisibility(View.GONE);
            banner_disable.setVisibility(View.GONE);
        }

        // Set on every bind, so a recycled card always opens the offer it now shows.
        holder.itemView.setOnClickListener(view -> {
            onOfferClicked(offer, holder, view);
        });
    }

    /**
     * Analytics run before navigation and do not affect which screen opens. Exactly one Navigator
     * call runs, from the first matching branch.
     */
    private void onOfferClicked(Offer offer, ItemViewHolder holder, View view) {
        if (offer.isPortal() && offer.getViewProperties() != null && offer.getViewProperties().getWebView() != null){
            AnalyticsTracker.trackPageLoad(context,"portal_click_url", offer.getOfferId(), offer.getViewProperties().getWebView().getUrl(),null, null, null, null);
        }
        if (offer.isPrivilege()) {
            if (offer.getViewProperties() != null &&
                    offer.getViewProperties().getWebView() != null &&
                    offer.getViewProperties().getWebView().getUrl() != null &&
                    !offer.getViewProperties().getWebView().getUrl().isEmpty()) {
                // The last argument is 0 for an in-app view and 1 for anything else.
                AnalyticsTracker.trackWebviewType(context,"privilege_click_url", offer.getOfferId(), offer.getViewProperties().getWebView().getUrl(), offer.getViewProperties().isInAppView() ? 0 : 1);
            }
        }
        // A validation code takes priority over every view property, so such an offer always opens
        // the validation screen first.
        if (offer.getAccessibleValidation() != null && !TextUtils.isEmpty(offer.getAccessibleValidation().getCode())) {
            Navigator.openOfferValidation((Activity) holder.itemView.getContext(), offer, "", "", "", "", "","");
        } else if (offer.getViewProperties() != null && offer.getViewProperties().isInAppView()) {
            // This branch reads the web view URL without a null check on getWebView(). The
            // isInAppView flag is relied on to mean one is present.
            Navigator.openOfferWebView((Activity) holder.itemView.getContext(), offer.getViewProperties().getWebView().getUrl(), offer.getName(), offer.getOfferId(), offer.getPromoType(), "", "");
        } else if (offer.getViewProperties() != null && offer.getViewProperties().isBrowserView()) {
            Navigator.openUriInBrowser((Activity) holder.itemView.getContext(), Uri.parse(offer.getViewProperties().getWebView().getUrl()));
        } else if (offer.isGroupGift() || offer.isGroupLife()) {
            // The source tag tells the group screen which kind opened it. When both group flags
            // are set, the gift tag wins.
            String source = offer.isGroupGift() ? "promo_group_gift" : "promo_group_life";
            Navigator.openOfferGroup((Activity) holder.itemView.getContext(), offer, source);
        } else {
            Navigator.openOfferDetail((Activity) holder.itemView.getContext(), offer, "", "promo_view_all", null);
        }
    }
}
