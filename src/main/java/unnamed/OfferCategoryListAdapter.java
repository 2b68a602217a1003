/*
 * Shows the offers of one category, reusing the OfferListAdapter binding with category-specific
 * layouts. The pin icon follows the offer's pin within the category rather than its general pin.
 * For category id 4 each card also shows an extra block with the offer's fourth local value
 * formatted as "%d m" in the Indonesian locale, and the title may take two lines.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.OfferCategory;

import java.util.List;

public class OfferCategoryListAdapter extends OfferListAdapter {

    private final OfferCategory category;

    OfferCategoryListAdapter(List<OfferItem> items, OfferCategory category) {
        super(R.layout.offers_category_item_view, R.layout.h4_group_item_view, items);
        this.category = category;
    }

    @Override
    protected boolean isPrimary(Offer offer) {
        return offer.isCategoryPinned();
    }

    @Override
    protected void bindOffer(ItemViewHolder holder, OfferItem item) {
        super.bindOffer(holder, item);
        if (category.getCategoryId() == 4) {
            LinearLayout linearLayoutExtraD = (LinearLayout) holder.findView(R.id.layout_extra_d);

            linearLayoutExtraD.setVisibility(View.VISIBLE);
            TextView tvName = (TextView) holder.findView(R.id.text_view);
            tvName.setMaxLines(2);
            TextView tvExtraD = (TextView) holder.findView(R.id.text_view_extra_d);
            tvExtraD.setText(String.format(CardStyler.getIndonesianLocale(),
                    "%d m", item.offer.getFourthLocalValue()));
        }
    }
}
