package com.dorbetec.indramayu.view.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dashboard's tab pager: tabs change from the bottom navigation only, never by swiping (the
 * tabs hold horizontal lists and banners of their own), and a tab switch jumps straight to the
 * tab instead of sliding past the tabs in between.
 */
public class DashboardCustomViewPager extends NonSwipeableViewPager {

    public DashboardCustomViewPager(Context context) {
        super(context);
    }

    public DashboardCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
