package unnamed;

import android.content.Context;

import com.jude.rollviewpager.RollPagerView;

/**
 * The promo tab's offer banner adapter; the work is OfferBannerPagerAdapter's (offers, pages,
 * taps).
 */
public class BannerAdapter extends OfferBannerPagerAdapter {

    public BannerAdapter(RollPagerView view, Context context, String source) {
        super(view, context, source);
    }
}
