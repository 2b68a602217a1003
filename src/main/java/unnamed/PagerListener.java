/*
 * A page-change listener that can also be given the ViewPager it serves.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

public interface PagerListener extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager viewPager);
}
