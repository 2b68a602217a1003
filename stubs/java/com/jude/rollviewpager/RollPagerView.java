// Stand-in for com.jude:rollviewpager's RollPagerView (JitPack/JCenter only, not served here):
// a banner pager — a ViewPager that turns its pages by itself every play delay (paused while
// touched), with a page hint (HintView) laid over its bottom edge. Child views given in XML stay
// on top of the pages (a page counter, for instance).
package com.jude.rollviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorbetec.indramayu.R;

public class RollPagerView extends RelativeLayout {

    /**
     * Lets an adapter whose page count is not its item count (a looping one) map pages to hints.
     */
    public interface HintViewDelegate {
        void setCurrentPosition(int position, HintView hintView);

        void initView(int length, int gravity, HintView hintView);
    }

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerAdapter adapter;
    /**
     * Stays null until setHintView is called, so by default no page hint is shown. The library
     * instead builds a dot hint (ColorPointHintView) in its constructor.
     */
    private View hintView;
    private int playDelay;
    private int hintGravity;
    private int hintColor;
    private int hintAlpha;
    private int hintPaddingLeft;
    private int hintPaddingTop;
    private int hintPaddingRight;
    private int hintPaddingBottom;
    private long lastTouch;
    private boolean playing;

    private HintViewDelegate hintViewDelegate = new HintViewDelegate() {
        @Override
        public void setCurrentPosition(int position, HintView hintView) {
            hintView.setCurrent(position);
        }

        @Override
        public void initView(int length, int gravity, HintView hintView) {
            hintView.initView(length, gravity);
        }
    };

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long sinceTouch = SystemClock.uptimeMillis() - lastTouch;
            if (sinceTouch >= playDelay && adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next >= adapter.getCount() ? 0 : next);
            }
            handler.postDelayed(this, sinceTouch >= playDelay ? playDelay : playDelay - sinceTouch);
        }
    };

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (hintView != null) {
                hintViewDelegate.setCurrentPosition(position, (HintView) hintView);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                lastTouch = SystemClock.uptimeMillis();
            }
        }
    };

    private final DataSetObserver pagesObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            initHint();
            startPlay();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RollPagerView);
        playDelay = a.getInt(R.styleable.RollPagerView_rollviewpager_play_delay, 0);
        hintGravity = a.getInt(R.styleable.RollPagerView_rollviewpager_hint_gravity, Gravity.CENTER);
        hintColor = a.getColor(R.styleable.RollPagerView_rollviewpager_hint_color, Color.BLACK);
        hintAlpha = a.getInt(R.styleable.RollPagerView_rollviewpager_hint_alpha, 0);
        hintPaddingLeft = a.getDimensionPixelSize(R.styleable.RollPagerView_rollviewpager_hint_paddingLeft, 0);
        hintPaddingTop = a.getDimensionPixelSize(R.styleable.RollPagerView_rollviewpager_hint_paddingTop, 0);
        hintPaddingRight = a.getDimensionPixelSize(R.styleable.RollPagerView_rollviewpager_hint_paddingRight, 0);
        int defaultBottom = Math.round(4 * context.getResources().getDisplayMetrics().density);
        hintPaddingBottom = a.getDimensionPixelSize(R.styleable.RollPagerView_rollviewpager_hint_paddingBottom, defaultBottom);
        a.recycle();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(pagesObserver);
        }
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener);
        adapter.registerDataSetObserver(pagesObserver);
        initHint();
        startPlay();
    }

    public void setHintViewDelegate(HintViewDelegate delegate) {
        this.hintViewDelegate = delegate;
    }

    /**
     * Replaces the page hint; the given HintView must be a View.
     */
    public void setHintView(HintView hint) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = (View) hint;
        initHint();
    }

    public void setHintPadding(int left, int top, int right, int bottom) {
        hintPaddingLeft = left;
        hintPaddingTop = top;
        hintPaddingRight = right;
        hintPaddingBottom = bottom;
        if (hintView != null) {
            hintView.setPadding(left, top, right, bottom);
        }
    }

    private void initHint() {
        if (hintView == null) {
            return;
        }
        if (hintView.getParent() != this) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            addView(hintView, lp);
        }
        hintView.setPadding(hintPaddingLeft, hintPaddingTop, hintPaddingRight, hintPaddingBottom);
        ColorDrawable background = new ColorDrawable(hintColor);
        background.setAlpha(hintAlpha);
        hintView.setBackground(background);
        int count = adapter == null ? 0 : adapter.getCount();
        hintViewDelegate.initView(count, hintGravity, (HintView) hintView);
        if (count > 0) {
            hintViewDelegate.setCurrentPosition(viewPager.getCurrentItem(), (HintView) hintView);
        }
    }

    private void startPlay() {
        handler.removeCallbacks(turnPage);
        playing = playDelay > 0 && adapter != null && adapter.getCount() > 1 && isAttachedToWindow();
        if (playing) {
            handler.postDelayed(turnPage, playDelay);
        }
    }

    private void stopPlay() {
        playing = false;
        handler.removeCallbacks(turnPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch holds the automatic turning for a full delay.
        lastTouch = SystemClock.uptimeMillis();
        return super.dispatchTouchEvent(ev);
    }
}
