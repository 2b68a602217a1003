package com.dorbetec.indramayu.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.OnScrollListener;

/**
 * A ScrollView that reports every scroll to its listener (the offer pages watch whether the terms
 * have been read to the end).
 */
public class ScrollViewExt extends ScrollView {

    private OnScrollListener scrollViewListener;

    public ScrollViewExt(Context context) {
        super(context);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(OnScrollListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
