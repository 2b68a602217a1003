package unnamed;

import androidx.viewpager.widget.ViewPager;

/** A view showing which page of a ViewPager is current. */
public interface PageIndicator {
    void setViewPager(ViewPager viewPager);
}
