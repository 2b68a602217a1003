/*
 * Every method but installPainter takes the RectHolder it acts on, so one renderer can serve many
 * cards while each card's state stays with its holder.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Draws a card's background (colour, corner radius, elevation shadow) on a {@link RectHolder}.
 */
public interface RectRenderer {
    /**
     * Takes no holder, so it acts on the renderer itself rather than on any one card.
     */
    void installPainter();

    /**
     * Gets all of a card's starting values in one call: colour, corner radius, elevation and
     * maximum elevation.
     */
    void initialize(RectHolder holder, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation);

    void updatePadding(RectHolder holder);

    void setBackgroundColor(RectHolder holder, ColorStateList color);

    ColorStateList getBackgroundColor(RectHolder holder);

    void setRadius(RectHolder holder, float radius);

    float getRadius(RectHolder holder);

    void setMaxElevation(RectHolder holder, float maxElevation);

    float getMaxElevation(RectHolder holder);

    void setElevation(RectHolder holder, float elevation);

    float getElevation(RectHolder holder);

    /**
     * Reports the minimum size for a holder, the sizes that RectHolder.setMinimumSize receives.
     */
    float getMinWidth(RectHolder holder);

    float getMinHeight(RectHolder holder);

    void initializeCard(RectHolder holder);

    void updateBackground(RectHolder holder);
}
