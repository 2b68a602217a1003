/*
 * Paints and manages a rounded-rectangle card background. installPainter puts one static painter
 * on RoundRectDrawable; the other methods fetch the holder's drawable, forward color, radius and
 * elevation to it, and copy its padding and minimum size back to the holder. The holder must
 * already hold a RoundRectDrawable, as initialize arranges, or the cast in getRoundRect fails.
 * Radius, elevation and background updates call updatePadding afterwards; the color and max
 * elevation setters do not.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundRectRenderer implements RectRenderer {

    /**
     * Scratch bounds shared by every draw of the installed painter, reset on each call rather than
     * reallocated.
     */
    final RectF arcBounds = new RectF();

    @Override
    public void installPainter() {
        // Assigns a static field, so one painter serves every RoundRectDrawable; calling this
        // again replaces it.
        RoundRectDrawable.painter = new RoundRectDrawable.RoundRectPainter() {

            @Override
            public void draw(Canvas canvas, RectF bounds, float cornerRadius, Paint paint) {
                // For bounds 100x60 and radius 8: innerWidth is 83, innerHeight 43, arc radius
                // 8.5, so the corner centres sit at x 8.5 and 91.5, y 8.5 and 51.5 from the
                // top-left.
                final float twoRadius = cornerRadius * 2;
                final float innerWidth = bounds.width() - twoRadius - 1.0f;
                final float innerHeight = bounds.height() - twoRadius - 1.0f;

                // Below one pixel no arcs or strips are drawn, only the middle rectangle, which
                // then covers nearly the full height.
                if (cornerRadius >= 1.0f) {
                    float roundedCornerRadius = cornerRadius + 0.5f;
                    arcBounds.set(-roundedCornerRadius, -roundedCornerRadius, roundedCornerRadius, roundedCornerRadius);
                    // Each arc is the 180 to 270 degree quarter; translating by the inner span and
                    // rotating 90 degrees moves to the next corner clockwise, so the same call
                    // draws all four.
                    int saved = canvas.save();
                    canvas.translate(bounds.left + roundedCornerRadius, bounds.top + roundedCornerRadius);
                    canvas.drawArc(arcBounds, 180.0f, 90.0f, true, paint);
                    canvas.translate(innerWidth, 0);
                    canvas.rotate(90);
                    canvas.drawArc(arcBounds, 180.0f, 90.0f, true, paint);
                    canvas.translate(innerHeight, 0);
                    canvas.rotate(90);
                    canvas.drawArc(arcBounds, 180.0f, 90.0f, true, paint);
                    canvas.translate(innerWidth, 0);
                    canvas.rotate(90);
                    canvas.drawArc(arcBounds, 180.0f, 90.0f, true, paint);
                    // Restores the unrotated canvas so the strips below use plain bounds
                    // coordinates.
                    canvas.restoreToCount(saved);
                    //noinspection SuspiciousNameCombination
                    canvas.drawRect(bounds.left + roundedCornerRadius - 1.0f, bounds.top, bounds.right - roundedCornerRadius + 1.0f,
                            bounds.top + roundedCornerRadius, paint);
                    //noinspection SuspiciousNameCombination
                    canvas.drawRect(bounds.left + roundedCornerRadius - 1.0f, bounds.bottom - roundedCornerRadius, bounds.right
                            - roundedCornerRadius + 1.0f, bounds.bottom, paint);
                }
                // Always drawn; it overlaps the strips by half a pixel because it uses the
                // unrounded radius.
                canvas.drawRect(bounds.left, bounds.top + cornerRadius, bounds.right, bounds.bottom - cornerRadius, paint);
            }
        };
    }

    @Override
    public void initialize(RectHolder holder, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        RoundRectDrawable background = createDrawable(context, backgroundColor, radius, elevation, maxElevation);
        background.setCardView(holder.getCardView());
        // The drawable must be set on the holder before updatePadding, which reads it back from
        // there.
        holder.setCardDrawable(background);
        updatePadding(holder);
    }

    private RoundRectDrawable createDrawable(Context context, ColorStateList backgroundColor, float radius, float elevation,
                                             float maxElevation) {
        return new RoundRectDrawable(context.getResources(), backgroundColor, radius, elevation, maxElevation);
    }

    @Override
    public void updatePadding(RectHolder holder) {
        // Fills the padding from the drawable and rounds the minimum width and height up, so 20.3
        // becomes 21, before applying both to the holder.
        Rect shadowPadding = new Rect();
        getRoundRect(holder).getPadding(shadowPadding);
        holder.setMinimumSize((int) Math.ceil(getMinWidth(holder)), (int) Math.ceil(getMinHeight(holder)));
        holder.setPadding(shadowPadding.left, shadowPadding.top, shadowPadding.right, shadowPadding.bottom);
    }

    @Override
    public void setBackgroundColor(RectHolder holder, ColorStateList color) {
        getRoundRect(holder).setColor(color);
    }

    @Override
    public ColorStateList getBackgroundColor(RectHolder holder) {
        return getRoundRect(holder).getColor();
    }

    @Override
    public void setRadius(RectHolder holder, float radius) {
        getRoundRect(holder).setRadius(radius);
        updatePadding(holder);
    }

    @Override
    public float getRadius(RectHolder holder) {
        return getRoundRect(holder).getRadius();
    }

    @Override
    public void setMaxElevation(RectHolder holder, float maxElevation) {
        getRoundRect(holder).setMaxElevation(maxElevation);
    }

    @Override
    public float getMaxElevation(RectHolder holder) {
        return getRoundRect(holder).getMaxElevation();
    }

    @Override
    public void setElevation(RectHolder holder, float elevation) {
        getRoundRect(holder).setElevation(elevation);
        updatePadding(holder);
    }

    @Override
    public float getElevation(RectHolder holder) {
        return getRoundRect(holder).getElevation();
    }

    @Override
    public float getMinWidth(RectHolder holder) {
        return getRoundRect(holder).getMinWidth();
    }

    @Override
    public float getMinHeight(RectHolder holder) {
        return getRoundRect(holder).getMinHeight();
    }

    private RoundRectDrawable getRoundRect(RectHolder shapeHolder) {
        // A drawable of another type throws ClassCastException here; a null one passes the cast
        // and fails at the caller.
        return (RoundRectDrawable) shapeHolder.getCardDrawable();
    }

    /**
     * Nothing to prepare here; all setup happens in initialize.
     */
    @Override
    public void initializeCard(RectHolder holder) {
    }

    @Override
    public void updateBackground(RectHolder holder) {
        getRoundRect(holder).setCardView(holder.getCardView());
        updatePadding(holder);
    }

}
