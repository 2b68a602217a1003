package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.jude.rollviewpager.HintView;
import com.jude.rollviewpager.RollPagerView;

/**
 * Page adapter of a RollPagerView banner: one page per item, each built by {@link #createView}.
 * The pager's hint shows {@link #getRealCount} dots and marks the page shown (modulo the real
 * count, so a subclass whose page count runs past its items still marks the right dot).
 * Refreshing rebuilds every page, so new banners replace the old ones.
 */
public abstract class RollPagerAdapter extends PagerAdapter {

    protected final RollPagerView pagerView;

    public RollPagerAdapter(RollPagerView pagerView) {
        this.pagerView = pagerView;
        pagerView.setHintViewDelegate(new RollPagerView.HintViewDelegate() {
            @Override
            public void setCurrentPosition(int position, HintView hintView) {
                int count = getRealCount();
                if (count > 0) {
                    hintView.setCurrent(position % count);
                }
            }

            @Override
            public void initView(int length, int gravity, HintView hintView) {
                hintView.initView(getRealCount(), gravity);
            }
        });
    }

    /**
     * The number of distinct items; for this adapter the number of pages.
     */
    protected int getRealCount() {
        return getCount();
    }

    /**
     * Builds the page showing this item position.
     */
    public abstract View createView(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = createView(container, position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
