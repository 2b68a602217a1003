/*
 * Draws page dots whose number comes from the pager adapter's count. setViewPager stores the
 * pager, records its current item and registers a listener that updates currentPage and redraws on
 * each selection. onMeasure and onDraw both read the count through pageCount, so with no pager or
 * adapter the view measures only its padding and draws nothing.
 */
package com.dorbetec.indramayu.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import unnamed.PageIndicator;

/**
 * A row of dots under a ViewPager, one per page; the current page's dot is filled, the others
 * outlined. It follows the pager as it is swiped.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, 4dp: for example 12px at density 3.
     */
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFF2672B);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(0xFF888888);
    }

    @Override
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        // Taken now so the right dot is filled before any page change is reported.
        currentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        // The page count may differ from before, so the width is measured again, not only redrawn.
        requestLayout();
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private int pageCount() {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Each dot gets a slot four radii wide. With 5 pages and a 12px radius that is 240px plus
        // horizontal padding, and the height is one slot.
        int width = (int) (count * radius * 4 + getPaddingLeft() + getPaddingRight());
        int height = (int) (radius * 4 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float spacing = radius * 4;
        // Centres the row in the full view width, with startX as the first slot's centre: width
        // 300 and 5 slots of 48 give (300 - 240) / 2 + 24 = 54, then 102, 150, 198, 246.
        float startX = (getWidth() - count * spacing) / 2f + spacing / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * spacing;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }
}
