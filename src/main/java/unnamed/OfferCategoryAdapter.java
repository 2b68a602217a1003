/*
 * Shows offer sections as a vertical list, each with a title header and a nested RecyclerView of
 * that section's offers. It also toggles the host screen's progress, error and category views.
 * Callers configure it through the setters before binding. bindHeader fills the title and bindItem
 * builds the inner list. layoutMode picks the inner layout and adapter. sectionTitle is passed to
 * each inner adapter as its source tag, and category is used only by the 2003 mode.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.indramayu.core.data.OfferCategory;

import java.util.List;

public class OfferCategoryAdapter extends SectionAdapter<OfferSection> {
    private boolean bannerEnabled;
    private boolean promoEnabled;
    private boolean giftEnabled;
    private String sectionTitle;
    /**
     * Read by bindSection on every bind. 2002 and 2003 use createLayoutManager; any other value,
     * including the default 0, gives a horizontal strip.
     */
    private int layoutMode;
    /**
     * Handed only to OfferCategoryListAdapter, in layout mode 2003.
     */
    private OfferCategory category;

    public OfferCategoryAdapter(int itemLayoutRes, int headerLayoutRes, List<OfferSection> items) {
        super(itemLayoutRes, headerLayoutRes, items);
    }

    @Override
    protected void bindHeader(ItemViewHolder holder, OfferSection item) {
        bindTitle(holder, item);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, OfferSection item) {
        bindSection(holder, item);
    }

    /**
     * Turning on all three flags gives every position the same fixed type and bypasses the base
     * class's header/item split. With one or more flags off, the base type decides.
     */
    @Override
    public int getItemViewType(int position) {
        if (bannerEnabled && promoEnabled && giftEnabled) {
            return 1365;
        }
        return super.getItemViewType(position);
    }

    /**
     * Runs on each bind, including rebinds of recycled holders, so the inner list gets a new
     * adapter each time. The layout manager is also replaced, from layoutMode as it is at that
     * moment.
     */
    protected void bindSection(ItemViewHolder holder, OfferSection section) {

        RecyclerView rv = holder.findViewById(R.id.list);
        // Declares that item changes do not resize the inner RecyclerView itself, which saves a
        // relayout of the outer row.
        rv.setHasFixedSize(true);

        OfferListAdapter adapter;
        switch (layoutMode) {
            case 2002:
                rv.setLayoutManager(createLayoutManager());
                adapter = new OfferListAdapter(R.layout.offer_cst_item, R.layout.offer_horizontal_item_footer, section.items);
                break;
            case 2003:
                rv.setLayoutManager(createLayoutManager());
                adapter = new OfferCategoryListAdapter(section.items, category);
                break;
            default:
                // Recycled holders keep their decorations, so the count check adds the card-margin
                // spacing only once. Without it, each rebind would stack another gap between
                // cards.
                rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                if(rv.getItemDecorationCount() == 0){
                    rv.addItemDecoration(new HorizontalSpacingItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.card_margin)));
                }
                adapter = new OfferListAdapter(R.layout.offer_cst_ag_item, R.layout.offer_horizontal_item_footer, section.items);
                break;
        }
        // Tags the inner adapter with the section title before it is attached.
        adapter.setSourceTag(sectionTitle);
        rv.setAdapter(adapter);
    }


    private void bindTitle(ItemViewHolder holder, OfferSection section) {
        TextView title = holder.findViewById(R.id.section_title);
        title.setText(section.title);
    }

    /**
     * Hides the progress bar and category group and shows the error icon and message view. The
     * message text is left as it is, so showMessage sets it.
     */
    public void showLoading() {
        View rootView = getRootView();
        View progressBar = rootView.findViewById(R.id.load_progress_bar);
        View groupCategory = rootView.findViewById(R.id.group_category);
        View messageErrorView = rootView.findViewById(R.id.message_error);
        ImageView iconMessageError = rootView.findViewById(R.id.icon_message_error);
        iconMessageError.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        groupCategory.setVisibility(View.GONE);
        messageErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void showMessage(int message){
        View rootView = getRootView();
        TextView messageErrorView = rootView.findViewById(R.id.message_error);
        messageErrorView.setText(message);
    }

    /**
     * Same visibility as showLoading, but also fills in the voucher empty-state text.
     */
    public void showEmptyState() {
        View rootView = getRootView();
        View progressBar = rootView.findViewById(R.id.load_progress_bar);
        ImageView iconMessageError = rootView.findViewById(R.id.icon_message_error);
        View groupCategory = rootView.findViewById(R.id.group_category);
        TextView messageErrorView = rootView.findViewById(R.id.message_error);

        messageErrorView.setText(R.string.message_voucher_empty_state);
        progressBar.setVisibility(View.GONE);
        iconMessageError.setVisibility(View.VISIBLE);
        groupCategory.setVisibility(View.GONE);
        messageErrorView.setVisibility(View.VISIBLE);

    }

    /**
     * Unlike the empty state, hides the error icon and keeps the category group visible, with the
     * network error text shown.
     */
    public void showNetworkError() {
        View rootView = getRootView();
        View progressBar = rootView.findViewById(R.id.load_progress_bar);
        ImageView iconMessageError = rootView.findViewById(R.id.icon_message_error);
        View groupCategory = rootView.findViewById(R.id.group_category);
        TextView messageErrorView = rootView.findViewById(R.id.message_error);

        messageErrorView.setText(R.string.msg_network_error);
        progressBar.setVisibility(View.GONE);
        iconMessageError.setVisibility(View.GONE);
        groupCategory.setVisibility(View.VISIBLE);
        messageErrorView.setVisibility(View.VISIBLE);

    }

    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    public void setPromoEnabled(boolean promoEnabled) {
        this.promoEnabled = promoEnabled;
    }

    public void setGiftEnabled(boolean giftEnabled) {
        this.giftEnabled = giftEnabled;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setCategory(OfferCategory category) {
        this.category = category;
    }

    /**
     * context must be an Activity for this cast. A tablet gets a two-column grid; a phone gets a
     * vertical list.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        Activity activity = (Activity) context;
        return DisplayUtils.isTablet(activity) ? new GridLayoutManager(activity, 2) : new LinearLayoutManager(activity);
    }
}
