// Stand-in for pt.tornelas:segmentedprogressbar's SegmentedProgressBar (JitPack only, not served
// here): a story-style bar of segments, one per page. start() fills the current segment over
// timePerSegment ms, then moves on to the next one (turning the attached ViewPager); pause()
// holds it, reset() empties every segment, previous() steps back. The listener hears each step
// and the end of the last segment. Turning the ViewPager by other means moves the bar along.
package pt.tornelas.segmentedprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dorbetec.indramayu.R;

public class SegmentedProgressBar extends View {

    /** Milliseconds between two steps of the filling segment. */
    private static final long FRAME_MS = 1000 / 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float margin;
    private final float radius;
    private final long timePerSegment;

    private int segmentCount;
    /** Index of the filling segment; -1 before the first start and after reset(). */
    private int current = -1;
    /** How far the current segment has filled, 0..1. */
    private float progress;
    private boolean running;
    private ViewPager viewPager;
    private SegmentedProgressBarListener listener;
    /** True while the bar itself turns the pager, so the page callback does not restart it. */
    private boolean turning;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            progress += (float) FRAME_MS / timePerSegment;
            if (progress >= 1f) {
                step(1);
            } else {
                invalidate();
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (!turning && position != current && position >= 0 && position < segmentCount) {
                int old = current;
                current = position;
                progress = 0f;
                if (listener != null) {
                    listener.onPage(old, current);
                }
                invalidate();
                if (running) {
                    handler.removeCallbacks(tick);
                    handler.postDelayed(tick, FRAME_MS);
                }
            }
        }
    };

    public SegmentedProgressBar(Context context) {
        this(context, null);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentedProgressBar);
        segmentCount = a.getInt(R.styleable.SegmentedProgressBar_totalSegments, 1);
        timePerSegment = Math.max(a.getInt(R.styleable.SegmentedProgressBar_timePerSegment, 5000), 1);
        backgroundPaint.setColor(a.getColor(R.styleable.SegmentedProgressBar_segmentBackgroundColor,
                ContextCompat.getColor(context, R.color.base2_segment_background)));
        selectedPaint.setColor(a.getColor(R.styleable.SegmentedProgressBar_segmentSelectedBackgroundColor,
                ContextCompat.getColor(context, R.color.base2_segment_selected)));
        margin = a.getDimension(R.styleable.SegmentedProgressBar_segmentMargins, 4 * density);
        radius = a.getDimension(R.styleable.SegmentedProgressBar_segmentCornerRadius, 2 * density);
        a.recycle();
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
        if (current >= segmentCount) {
            current = segmentCount - 1;
        }
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
        }
    }

    public void setListener(SegmentedProgressBarListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the current segment on from where it stands; from the first one when none runs yet.
     */
    public void start() {
        handler.removeCallbacks(tick);
        running = true;
        if (current < 0) {
            step(1);
        } else {
            handler.postDelayed(tick, FRAME_MS);
        }
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Stops and empties every segment; the next start() begins at the first one.
     */
    public void reset() {
        pause();
        current = -1;
        progress = 0f;
        invalidate();
    }

    /**
     * Back to the start of the previous segment (the first one restarts).
     */
    public void previous() {
        if (current <= 0) {
            progress = 0f;
            invalidate();
            return;
        }
        step(-1);
    }

    private void step(int offset) {
        int old = current;
        int next = current + offset;
        handler.removeCallbacks(tick);
        if (next >= segmentCount) {
            progress = 1f;
            running = false;
            invalidate();
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }
        current = Math.max(next, 0);
        progress = 0f;
        if (listener != null) {
            listener.onPage(old, current);
        }
        if (viewPager != null && viewPager.getCurrentItem() != current) {
            turning = true;
            viewPager.setCurrentItem(current);
            turning = false;
        }
        invalidate();
        if (running) {
            handler.postDelayed(tick, FRAME_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (segmentCount <= 0) {
            return;
        }
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - margin * (segmentCount - 1)) / segmentCount;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < segmentCount; i++) {
            float left = getPaddingLeft() + i * (width + margin);
            rect.set(left, top, left + width, bottom);
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
            float filled = i < current ? 1f : i == current ? progress : 0f;
            if (filled > 0f) {
                rect.set(left, top, left + width * filled, bottom);
                canvas.drawRoundRect(rect, radius, radius, selectedPaint);
            }
        }
    }
}
