package com.dorbetec.indramayu.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The walkthrough's story pager: pages change from the tap zones and the progress bar, not by
 * swiping, and each new page fades in over the old one instead of sliding.
 */
public class WalkthroughCustomViewPager extends NonSwipeableViewPager {

    public WalkthroughCustomViewPager(Context context) {
        super(context);
        init();
    }

    public WalkthroughCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels the slide and fades by distance from the centre.
                page.setTranslationX(-position * page.getWidth());
                page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
            }
        });
    }
}
