package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.facebook.shimmer.ShimmerDrawable;

/**
 * A loading placeholder that shimmers: the placeholder image (or a light grey box when there is
 * none) with a Facebook ShimmerDrawable running over it, as set by {@link #setOptions}. Given to
 * an image request as its transition or placeholder; it stops shimmering once the view lets go
 * of it.
 */
public class ImageTransition extends Drawable {

    private static final int BASE_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);

    private final ShimmerDrawable shimmer = new ShimmerDrawable();
    private final RectF layerBounds = new RectF();
    private final Path clip = new Path();
    private Drawable base;
    private ImageOptions options;
    private int alpha = 255;
    /** Set on the first draw. */
    private boolean shown;

    private final Runnable start = new Runnable() {
        @Override
        public void run() {
            shimmer.startShimmer();
        }
    };

    public ImageTransition() {
        shimmer.setCallback(new Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                if (getCallback() == null) {
                    // Nothing shows this placeholder (not yet, or no longer); setVisible restarts it.
                    shimmer.stopShimmer();
                    return;
                }
                invalidateSelf();
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
                scheduleSelf(what, when);
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
                unscheduleSelf(what);
            }
        });
    }

    public void setOptions(ImageOptions options) {
        this.options = options;
        shimmer.setShimmer(options.getShimmer());
        if (options.isAutoStart()) {
            if (options.getStartDelay() > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(start, options.getStartDelay());
            } else {
                shimmer.startShimmer();
            }
        }
    }

    public ImageOptions getOptions() {
        return options;
    }

    /**
     * The image the shimmer runs over (the request's placeholder).
     */
    void setBase(Drawable base) {
        this.base = base;
        if (base != null) {
            base.setBounds(getBounds());
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (base != null) {
            base.setBounds(bounds);
        }
        shimmer.setBounds(bounds);
        layerBounds.set(bounds);
        clip.reset();
        float radius = options != null ? options.getRadius() : 0;
        if (radius > 0) {
            clip.addRoundRect(layerBounds, radius, radius, Path.Direction.CW);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        shown = true;
        if (bounds.isEmpty()) {
            return;
        }
        // The shimmer masks what lies under it (alpha highlight), so base and shimmer share a
        // layer of their own and the view's background stays untouched.
        int saved = canvas.saveLayerAlpha(layerBounds, alpha);
        if (!clip.isEmpty()) {
            canvas.clipPath(clip);
        }
        if (base != null) {
            base.draw(canvas);
        } else {
            canvas.drawColor(BASE_COLOR);
        }
        shimmer.draw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (!visible) {
            shimmer.stopShimmer();
        } else if (options != null && options.isAutoStart()) {
            if (options.getStartDelay() > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(start, options.getStartDelay());
            } else {
                shimmer.startShimmer();
            }
        }
        return changed;
    }

    @Override
    public int getIntrinsicWidth() {
        if (options != null && options.getPlaceholderWidth() > 0) {
            return options.getPlaceholderWidth();
        }
        return base != null ? base.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        if (options != null && options.getPlaceholderHeight() > 0) {
            return options.getPlaceholderHeight();
        }
        return base != null ? base.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (base != null) {
            base.setColorFilter(colorFilter);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
