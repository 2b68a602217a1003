/*
 * Draws a card: setters round the radius to whole pixels and the elevations to even ones, mark the
 * geometry dirty and invalidate. The next draw rebuilds the card rectangle and the shadow shaders
 * once, then reuses them. Each draw paints four shadow corners with the edges between them,
 * shifted down by half the elevation, then the body through the shared painter on top. The body
 * colour follows the colour list, read from the card view's state or from this drawable's own
 * state.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A card background: a rounded rectangle in the card's colour over a soft shadow as deep as its
 * elevation (the shadow a pre-Lollipop card draws itself). The body is drawn by {@link #painter},
 * which a RectRenderer may replace. The drawable's padding is the room the shadow takes.
 */
public class RoundRectDrawable extends Drawable {

    /** Draws the card body; RoundRectRenderer installs one that hides the seams on old GPUs. */
    public interface RoundRectPainter {
        void draw(Canvas canvas, RectF bounds, float cornerRadius, Paint paint);
    }

    /**
     * Static, so replacing it changes how every instance draws its body.
     */
    static RoundRectPainter painter = new RoundRectPainter() {
        @Override
        public void draw(Canvas canvas, RectF bounds, float cornerRadius, Paint paint) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
    };

    private static final double COS_45 = Math.cos(Math.toRadians(45));
    /** The shadow reaches further down than sideways. */
    private static final float SHADOW_MULTIPLIER = 1.5f;
    private static final int SHADOW_START_COLOR = 0x37000000;
    private static final int SHADOW_END_COLOR = 0x03000000;

    /**
     * One dp in whole pixels; it widens the shadow and the card's minimum size.
     */
    private final int insetShadow;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint cornerShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint edgeShadowPaint;
    private final RectF cardBounds = new RectF();
    private final Path cornerShadowPath = new Path();
    private ColorStateList background;
    private float cornerRadius;
    private float shadowSize;
    /**
     * Starts at -1, which no non-negative size rounds to, so the first setShadowSize in the
     * constructor is not skipped as unchanged.
     */
    private float rawShadowSize = -1;
    private float rawMaxShadowSize = -1;
    /**
     * Set whenever the bounds, radius or shadow size change; draw then rebuilds cardBounds and the
     * shaders before painting.
     */
    private boolean dirty = true;
    private View cardView;

    public RoundRectDrawable(Resources resources, ColorStateList backgroundColor, float radius, float shadowSize, float maxShadowSize) {
        // Computed before setShadowSize below, because shadowSize adds it.
        insetShadow = Math.round(resources.getDisplayMetrics().density);
        setColor(backgroundColor);
        cornerShadowPaint.setStyle(Paint.Style.FILL);
        // Copied after FILL is set, so the edge paint gets the same style and flags; anti-aliasing
        // is then turned off for it alone.
        edgeShadowPaint = new Paint(cornerShadowPaint);
        edgeShadowPaint.setAntiAlias(false);
        // Rounded to whole pixels, as in setRadius: a radius of 7.6 becomes 8.
        cornerRadius = (int) (radius + .5f);
        setShadowSize(shadowSize, maxShadowSize);
    }

    /**
     * The card this background belongs to; its drawable state picks the colour until the drawable
     * gets a state of its own.
     */
    public void setCardView(View cardView) {
        this.cardView = cardView;
        // Without a colour list there is nothing to pick from, so only the stored view changes.
        if (cardView != null && background != null) {
            paint.setColor(background.getColorForState(cardView.getDrawableState(), background.getDefaultColor()));
            invalidateSelf();
        }
    }

    public void setColor(ColorStateList color) {
        // A null list becomes a single colour, so onStateChange and isStateful can read background
        // without a null check.
        background = color == null ? ColorStateList.valueOf(0) : color;
        paint.setColor(background.getColorForState(getState(), background.getDefaultColor()));
        invalidateSelf();
    }

    public ColorStateList getColor() {
        return background;
    }

    public void setRadius(float radius) {
        radius = (int) (radius + .5f);
        // Compared after rounding, so 7.6 and 8.2 both give 8 and the second call does nothing.
        if (cornerRadius == radius) {
            return;
        }
        cornerRadius = radius;
        dirty = true;
        invalidateSelf();
    }

    public float getRadius() {
        return cornerRadius;
    }

    public void setElevation(float elevation) {
        // Keeps the current maximum; setShadowSize then clamps, so an elevation of 10 under a
        // maximum of 4 becomes 4.
        setShadowSize(elevation, rawMaxShadowSize);
    }

    public float getElevation() {
        return rawShadowSize;
    }

    public void setMaxElevation(float maxElevation) {
        setShadowSize(rawShadowSize, maxElevation);
    }

    public float getMaxElevation() {
        return rawMaxShadowSize;
    }

    public float getMinWidth() {
        // The content must fit both rounded corners plus the inset and half the shadow on each
        // side: radius 8, inset 2, maximum shadow 4 give 2 × max(4, 12) = 24, plus (4 + 2) × 2 =
        // 36.
        float content = 2 * Math.max(rawMaxShadowSize, cornerRadius + insetShadow + rawMaxShadowSize / 2);
        return content + (rawMaxShadowSize + insetShadow) * 2;
    }

    public float getMinHeight() {
        // As getMinWidth but with the shadow scaled by 1.5: the same values give 2 × max(4, 13) =
        // 26, plus (6 + 2) × 2 = 42.
        float content = 2 * Math.max(rawMaxShadowSize, cornerRadius + insetShadow + rawMaxShadowSize * SHADOW_MULTIPLIER / 2);
        return content + (rawMaxShadowSize * SHADOW_MULTIPLIER + insetShadow) * 2;
    }

    private void setShadowSize(float shadow, float maxShadow) {
        shadow = toEven(shadow);
        maxShadow = toEven(maxShadow);
        if (shadow > maxShadow) {
            shadow = maxShadow;
        }
        // Both values are compared after rounding and clamping, so a call that changes nothing
        // causes no rebuild.
        if (rawShadowSize == shadow && rawMaxShadowSize == maxShadow) {
            return;
        }
        rawShadowSize = shadow;
        rawMaxShadowSize = maxShadow;
        // The drawn shadow depth in whole pixels: elevation 4 with inset 2 gives (int)(6 + 2 +
        // 0.5) = 8.
        shadowSize = (int) (shadow * SHADOW_MULTIPLIER + insetShadow + .5f);
        dirty = true;
        invalidateSelf();
    }

    private static int toEven(float value) {
        int i = (int) (value + .5f);
        // Rounds to nearest and then drops an odd result by one: 3.4 gives 2, 4.6 gives 4, so half
        // the elevation used as an offset is whole.
        return i % 2 == 1 ? i - 1 : i;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // The room the shadow takes below and above, plus the part of the rounded corner outside a
        // 45° inset: maximum shadow 4 and radius 8 give ceil(6 + 2.34) = 9 vertically and ceil(4 +
        // 2.34) = 7 horizontally.
        int vertical = (int) Math.ceil(rawMaxShadowSize * SHADOW_MULTIPLIER + (1 - COS_45) * cornerRadius);
        int horizontal = (int) Math.ceil(rawMaxShadowSize + (1 - COS_45) * cornerRadius);
        padding.set(horizontal, vertical, horizontal, vertical);
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        int color = background.getColorForState(stateSet, background.getDefaultColor());
        // An unchanged colour returns false, so the view is not asked to redraw.
        if (paint.getColor() == color) {
            return false;
        }
        paint.setColor(color);
        invalidateSelf();
        return true;
    }

    @Override
    public boolean isStateful() {
        // When the list has states, the view passes its state changes here and onStateChange can
        // recolour the body.
        return background.isStateful() || super.isStateful();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The shader geometry depends only on size, so it is rebuilt lazily on the next draw, not
        // here.
        dirty = true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (dirty) {
            Rect bounds = getBounds();
            float verticalOffset = rawMaxShadowSize * SHADOW_MULTIPLIER;
            // The body is inset by the maximum shadow, not the current one, so a change of
            // elevation keeps its size: bounds 100 × 100 with maximum 4 give the rectangle (4, 6,
            // 96, 94).
            cardBounds.set(bounds.left + rawMaxShadowSize, bounds.top + verticalOffset,
                    bounds.right - rawMaxShadowSize, bounds.bottom - verticalOffset);
            buildShadow();
            dirty = false;
        }
        // The shadow is shifted down by half the elevation and the shift is undone before the body
        // is painted, so the body covers the shadow's upper part.
        canvas.translate(0, rawShadowSize / 2);
        drawShadow(canvas);
        canvas.translate(0, -rawShadowSize / 2);
        painter.draw(canvas, cardBounds, cornerRadius, paint);
    }

    private void buildShadow() {
        // The corner path is a quarter ring around the origin, between the corner radius and the
        // radius plus shadowSize, in the upper-left quadrant; EVEN_ODD fill leaves the inner part
        // empty.
        RectF inner = new RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
        RectF outer = new RectF(inner);
        outer.inset(-shadowSize, -shadowSize);
        cornerShadowPath.reset();
        cornerShadowPath.setFillType(Path.FillType.EVEN_ODD);
        cornerShadowPath.moveTo(-cornerRadius, 0);
        cornerShadowPath.rLineTo(-shadowSize, 0);
        cornerShadowPath.arcTo(outer, 180f, 90f, false);
        cornerShadowPath.arcTo(inner, 270f, -90f, false);
        cornerShadowPath.close();
        // The full shadow colour holds inside the corner radius and fades outside it: radius 8
        // with shadow 8 gives a start ratio of 0.5.
        float startRatio = cornerRadius / (cornerRadius + shadowSize);
        cornerShadowPaint.setShader(new RadialGradient(0, 0, cornerRadius + shadowSize,
                new int[]{SHADOW_START_COLOR, SHADOW_START_COLOR, SHADOW_END_COLOR},
                new float[]{0f, startRatio, 1f}, Shader.TileMode.CLAMP));
        // Runs from shadowSize inside the edge to shadowSize outside it, so the fade starts at the
        // card's edge (ratio 0.5) and matches the corner gradient.
        edgeShadowPaint.setShader(new LinearGradient(0, -cornerRadius + shadowSize, 0, -cornerRadius - shadowSize,
                new int[]{SHADOW_START_COLOR, SHADOW_START_COLOR, SHADOW_END_COLOR},
                new float[]{0f, .5f, 1f}, Shader.TileMode.CLAMP));
    }

    /**
     * One corner and the edge after it, four times round the card (each turn rotated 90°).
     */
    private void drawShadow(Canvas canvas) {
        float edgeTop = -cornerRadius - shadowSize;
        float inset = cornerRadius + insetShadow + rawShadowSize / 2;
        float horizontalEdge = cardBounds.width() - 2 * inset;
        float verticalEdge = cardBounds.height() - 2 * inset;
        // Each row holds the corner centre, the rotation, the length of the straight edge after it
        // and the bottom of that edge band; the order is upper-left, lower-right, lower-left,
        // upper-right.
        float[][] corners = {
                {cardBounds.left + inset, cardBounds.top + inset, 0f, horizontalEdge, -cornerRadius},
                {cardBounds.right - inset, cardBounds.bottom - inset, 180f, horizontalEdge, -cornerRadius + shadowSize},
                {cardBounds.left + inset, cardBounds.bottom - inset, 270f, verticalEdge, -cornerRadius},
                {cardBounds.right - inset, cardBounds.top + inset, 90f, verticalEdge, -cornerRadius},
        };
        for (float[] corner : corners) {
            int saved = canvas.save();
            canvas.translate(corner[0], corner[1]);
            canvas.rotate(corner[2]);
            canvas.drawPath(cornerShadowPath, cornerShadowPaint);
            // A card too small for a straight edge between its corners draws corners only.
            if (corner[3] > 0) {
                canvas.drawRect(0, edgeTop, corner[3], corner[4], edgeShadowPaint);
            }
            // Undoes this turn's translate and rotate, so the next corner starts from the
            // unrotated canvas.
            canvas.restoreToCount(saved);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        cornerShadowPaint.setAlpha(alpha);
        edgeShadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the body paint gets the filter; the shadow paints keep their colours.
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The shadow's alpha and the area outside the rounded corners are never opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
