package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.jude.rollviewpager.RollPagerView;

/**
 * A banner adapter that loops: with more than one item it reports a practically endless page
 * count and shows item (page % real count), so the banner turns past the last item onto the
 * first and can be swiped either way. When the items change and the pager still stands on its
 * first page, it moves to the middle of the range, on a page showing item 0.
 */
public abstract class LoopingPagerAdapter extends RollPagerAdapter {

    public LoopingPagerAdapter(RollPagerView pagerView) {
        super(pagerView);
    }

    @Override
    protected abstract int getRealCount();

    /**
     * Builds the page showing this item (already reduced to 0 … real count - 1).
     */
    public abstract View createItemView(ViewGroup container, int position);

    @Override
    public int getCount() {
        int real = getRealCount();
        return real <= 1 ? real : Integer.MAX_VALUE;
    }

    @Override
    public View createView(ViewGroup container, int position) {
        return createItemView(container, position % getRealCount());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ViewPager pager = pagerView.getViewPager();
        int real = getRealCount();
        if (real > 1 && pager.getCurrentItem() == 0) {
            int half = Integer.MAX_VALUE / 2;
            pager.setCurrentItem(half - half % real, false);
        }
    }
}
