/*
 * Binds each Offer in a list to a card view: convert casts the item and hands it to bindOffer,
 * which styles the card, loads the banner image with a scale transition, toggles the privilege,
 * unique-code and gift badges, and marks exhausted stock. The click listener set on each card
 * calls onOfferClicked. That method first logs analytics for portal and privilege offers, then
 * opens one destination chosen by a fixed priority: validation, in-app web view, browser, offer
 * group, then offer detail. The stored context is cast to Activity for the dark-mode check, so it
 * must be one.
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
import com.dorbetec.indramayu.core.data.Offer;

import java.text.SimpleDateFormat;
import java.util.List;

public class OfferCardAdapter extends ItemAdapter
{
	private SimpleDateFormat dateFormat;

	@Override
	protected void convert(ItemViewHolder helper, Object o)
	{
		// The constructor receives a List<Offer>, so every item is an Offer; any other item type
		// would throw ClassCastException here.
		bindOffer(helper, (Offer)o);
	}

	public OfferCardAdapter(Context context, int layoutResId, List<Offer> offers)
	{
		super(layoutResId, offers);
		this.context = context;
		// Formats a day, the full month name and a four-digit year, in the locale returned by
		// CardStyler.
		dateFormat = new SimpleDateFormat("dd MMMM yyyy", CardStyler.getIndonesianLocale());
	}

	protected void bindOffer(ItemViewHolder holder, Offer offer)
	{
		MaterialCardView cardLayout = holder.findViewById(R.id.layout_card);
		CardStyler.applyCardColors(this.context, cardLayout);
		ImageView image = holder.findViewById(R.id.image_banner);

		TextView textName = holder.findViewById(R.id.text_name);
		ImageView imageStock = holder.findViewById(R.id.image_stock);
		ImageView gift = holder.findViewById(R.id.offer_gift);
		ImageView uniqueCode = holder.findViewById(R.id.offer_unique_code);
		ImageView privilege = holder.findViewById(R.id.offer_privilege);
		FrameLayout layoutLive = holder.findViewById(R.id.layout_live);

		// Dark mode changes the banner animation: it scales from 0.3 to 0.6 in dark mode and from
		// 0.9 to 0.8 otherwise, with duration 1000 and reverse set in both cases.
		boolean darkMode = DisplayUtils.isDarkMode((Activity)context);
		float startScale = darkMode ? 0.3f : 0.9f;
		float endScale = darkMode ? 0.6f : 0.8f;

		final ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder()
				.duration(1000)
				.startScale(startScale)
				.endScale(endScale)
				.offset(0)
				.reverse(true)
				.build();
		// A new transition is built on every bind, so each card gets its own instance carrying
		// these options.
		final ImageTransition mImageTransition = new ImageTransition();
		mImageTransition.setOptions(imageOptions);
		// The banner URL is used only when a banner exists and its URL is non-empty. Otherwise
		// imageUrl is null and the bundled promo_default drawable is loaded; that drawable is also
		// the placeholder shown while a real URL loads.
		String imageUrl = offer.getBanner() != null && !TextUtils.isEmpty(offer.getBanner().getUrl()) ? offer.getBanner().getUrl() : null;

		RequestCreator imagePath = imageUrl != null ? ImageLoader.with(image.getContext()).load(imageUrl) : ImageLoader.with(image.getContext()).load(R.drawable.promo_default);
		imagePath.placeholder(R.drawable.promo_default)
				.transition(mImageTransition)
				.centerCrop()
				.noCache()
				.into(image);
		textName.setText(offer.getName());
		// if offer as priviledge, set to yes
		if (offer.isPrivilege())
		{
			privilege.setVisibility(View.VISIBLE);
		}
		else
		{
			privilege.setVisibility(View.GONE);
		}

		// Unique-code wins over the gift badge: a unique-code offer never shows the gift icon,
		// even if isGift or isGroupGift is true. Each icon is set in every branch because a holder
		// can be rebound to another offer and would otherwise keep the old state.
		if (offer.isUniqueCode())
		{
			uniqueCode.setVisibility(View.VISIBLE);
			gift.setVisibility(View.GONE);
		}
		else
		{
			uniqueCode.setVisibility(View.GONE);

			if(offer.isGift() || offer.isGroupGift())
			{
				gift.setVisibility(View.VISIBLE);
			}
			else
			{
				gift.setVisibility(View.GONE);
			}
		}
		//qty < 1 && not priviledge && not portal => out of stock
		if (offer.getRedeemCodeLeft() < 1 && !offer.isPrivilege() && !offer.isPortal())
		{
			// Privilege and portal offers are exempt. For example, a privilege offer with
			// getRedeemCodeLeft() of 0 still hides both the out-of-stock icon and the layout_live
			// overlay.
			imageStock.setImageResource(R.drawable.ic_out_of_stock);
			imageStock.setVisibility(View.VISIBLE);
			layoutLive.setVisibility(View.VISIBLE);
		}
		else
		{
			imageStock.setVisibility(View.GONE);
			layoutLive.setVisibility(View.GONE);
		}

		// The lambda captures this offer and holder and replaces any listener left from an earlier
		// bind.
		holder.itemView.setOnClickListener(view -> onOfferClicked(offer, holder, view));
	}

	private void onOfferClicked(Offer offer, ItemViewHolder holder, View view)
	{
		// Portal clicks are logged only when a web view object is present; this logging does not
		// change which screen opens below.
		if (offer.isPortal() && offer.getViewProperties() != null && offer.getViewProperties().getWebView() != null) {
			AnalyticsTracker.trackPageLoad(context, "portal_click_url", offer.getOfferId(), offer.getViewProperties().getWebView().getUrl(), null, null, null, null);
		}

		// analytics for privilege type
		if (offer.isPrivilege()) {
			if (offer.getViewProperties() != null) {
				if (offer.getViewProperties().getWebView() != null) {
					// Unlike the portal case, the URL must also be non-empty here. The last
					// argument is 0 for in-app view and 1 otherwise.
					if (offer.getViewProperties().getWebView().getUrl() != null && !offer.getViewProperties().getWebView().getUrl().isEmpty()) {
						AnalyticsTracker.trackWebviewType(context, "privilege_click_url", offer.getOfferId(), offer.getViewProperties().getWebView().getUrl(), offer.getViewProperties().isInAppView() ? 0 : 1);
					}
				}
			}
		}

		// Only the first matching branch opens. For example, an offer with a non-empty validation
		// code goes to validation even if its view properties ask for a web view.
		if (offer.getAccessibleValidation() != null && !TextUtils.isEmpty(offer.getAccessibleValidation().getCode())) {
			Navigator.openOfferValidation((Activity)holder.itemView.getContext(), offer, "", "", "", "", "", "");
		}
		else if (offer.getViewProperties() != null && offer.getViewProperties().isInAppView()) {
			Navigator.openOfferWebView((Activity)holder.itemView.getContext(), offer.getViewProperties().getWebView().getUrl(), offer.getName(), offer.getOfferId(), offer.getPromoType(), "", "");
		}
		else if (offer.getViewProperties() != null && offer.getViewProperties().isBrowserView()) {
			Navigator.openUriInBrowser((Activity)holder.itemView.getContext(), Uri.parse(offer.getViewProperties().getWebView().getUrl()));
		}
		else if (offer.isGroupGift() || offer.isGroupLife())
		{
			// Group gift decides the source label first: an offer that is both group gift and
			// group life is opened as promo_group_gift.
			Navigator.openOfferGroup((Activity)holder.itemView.getContext(), offer, offer.isGroupGift() ? "promo_group_gift" : "promo_group_life");
		}
		else {
			Navigator.openOfferDetail((Activity) holder.itemView.getContext(), offer, "", "promo_tab", null);
		}
	}
}
