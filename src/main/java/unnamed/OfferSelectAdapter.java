/*
 * Binds offers into selectable cards with a single-choice radio button and reports the chosen
 * adapter position to an OnSelectionListener. Tapping a row checks its radio button, which
 * triggers onSelectionChanged to store the new position and refresh the old and new rows so that
 * one stays checked. Rows ignore taps until setSelectable(true) is called, and sold-out offers
 * have their inner layout disabled. Banner URLs are looked up per offer at the screen width
 * through the banner repository.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.Offer;

import java.text.SimpleDateFormat;
import java.util.List;

public class OfferSelectAdapter extends BaseListAdapter {

    private List<Offer> offers;
    private BannerRepository bannerLoader;
    /**
     * Adapter position of the checked row; -1 means nothing is selected yet.
     */
    int selectedPosition = -1;
    OnSelectionListener listener;

    public OfferSelectAdapter(Context context, int layoutResId, List<Offer> items, OnSelectionListener listener) {
        super(layoutResId, items);
        this.context = context;
        this.bannerLoader = new BannerRepository(this.context);
        this.listener = listener;
        this.offers = items;
    }

    /**
     * False by default, so rows start non-clickable; it is applied in bindOffer, so a change
     * affects rows bound after it.
     */
    private boolean selectable;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", CardStyler.getIndonesianLocale());

    protected void bindOffer(ItemViewHolder holder, final Offer offer) {
        FrameLayout frameLayout = (FrameLayout) holder.findView(R.id.layout);
        MaterialCardView cardView = (MaterialCardView) holder.findView(R.id.card_item);
        CardStyler.applyCardColors(context, cardView);
        ImageView image = (ImageView) holder.findView(R.id.offer_image);
        TextView tvName = (TextView) holder.findView(R.id.name_text_view);
        ImageView ivStatus = (ImageView) holder.findView(R.id.status_icon);
        FrameLayout layerOfferStatus = (FrameLayout) holder.findView(R.id.offer_status_layout);
        RadioButton selectButton = (RadioButton) holder.findView(R.id.radio_button);

        // The listener is removed before setChecked so that restoring a recycled row's checked
        // state does not fire onSelectionChanged and report a selection the user did not make.
        selectButton.setOnCheckedChangeListener(null);
        selectButton.setChecked(holder.getPosition() == selectedPosition);
        selectButton.setOnCheckedChangeListener((compoundButton, isChecked) -> onSelectionChanged(holder, selectButton, compoundButton, isChecked));

        // Only an offer whose banner has a URL asks loadBannerUrl for a remote URL, and
        // that call can still return null.
        RequestBuilder requestBuilder = offer.getBanner() != null && !TextUtils.isEmpty(offer.getBanner().getUrl()) ?
                ImageLoader.with(image.getContext()).load(loadBannerUrl(image, offer)) : ImageLoader.with(image.getContext()).load(R.drawable.v2_deals_banner_placeholder_rectangle);
        requestBuilder
                .placeholder(R.drawable.v2_deals_banner_placeholder_rectangle)
                .error(R.drawable.v2_deals_banner_placeholder_rectangle)
                .centerCrop()
                .fitCenter()
                .into(image);
        tvName.setText(offer.getName());
        // Sold out means fewer than 1 redeem code left on an offer that is neither privilege nor
        // portal; such rows show the status overlay and disable the inner layout.
        if ((offer.getRedeemCodeLeft() < 1 && !offer.isPrivilege() && !offer.isPortal())) {
            ivStatus.setImageResource(R.drawable.v1_habis_icon);
            ivStatus.setVisibility(View.VISIBLE);
            layerOfferStatus.setVisibility(View.VISIBLE);
            frameLayout.setClickable(false);
            frameLayout.setEnabled(false);
        } else {
            ivStatus.setVisibility(View.GONE);
            layerOfferStatus.setVisibility(View.GONE);
            frameLayout.setClickable(true);
            frameLayout.setEnabled(true);
        }
        holder.itemView.setOnClickListener(v -> selectButton(selectButton, v));
        // Until the list is made selectable, neither the row nor its radio button takes a tap.
        holder.itemView.setClickable(selectable);
        selectButton.setClickable(selectable);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Unchecking does nothing here. For example, moving from row 2 to row 5 sets selectedPosition
     * to 5, refreshes rows 2 and 5 so row 2 rebinds unchecked, and calls the listener with 5.
     */
    private void onSelectionChanged(ItemViewHolder holder, RadioButton selectButton, CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // updating old as well as new positions
            int lastPosition = selectedPosition;
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(lastPosition);
            notifyItemChanged(selectedPosition);
            selectButton.setEnabled(holder.getPosition() == selectedPosition);
            listener.onSelected(selectedPosition);
        }
    }

    /**
     * Only checks the button; the checked-change listener does the selection work.
     */
    private static void selectButton(RadioButton selectButton, View v) {
        selectButton.setChecked(true);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, Object item) {
        bindOffer(holder, (Offer) item);
    }


    /**
     * Returns the banner URL found by offer id for the measured width, or null when the view is
     * null, no banner exists or its URL is empty.
     */
    protected String loadBannerUrl(ImageView view, Offer item) {
        if (view != null) {
            // Measured at the screen width first, so the banner is looked up for that width.
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Banner banner = bannerLoader.findByName(item.getOfferId(), view.getMeasuredWidth());
            return banner != null && !TextUtils.isEmpty(banner.getUrl())? banner.getUrl(): null;
        } else return null;
    }
}
