/*
 * Draws a horizontal line through the vertical middle of the shape, split into equal-width
 * segments, one per color, in array order from left to right.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public class ColorLineShape extends Shape {

    private int colors[];

    private float strokeWidth;

    public ColorLineShape(float strokeWidth, int colors[]) {
        this.strokeWidth = strokeWidth;
        this.colors = colors;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // With 4 colors seg is 0.25, so on a 200-wide shape each segment spans 50 pixels; an empty
        // array gives an infinite seg and the loop draws nothing.
        float seg = 1f / colors.length;
        int currentsegment = 0;

        paint.setStrokeWidth(strokeWidth);
        for (int c : colors) {
            paint.setColor(c);
            float xStart = currentsegment * seg * getWidth();
            float yStart = getHeight() / 2f;
            // The pre-increment makes each segment's end equal the next segment's start, so
            // segments meet without gaps.
            float xEnd = (++currentsegment) * seg * getWidth();
            float yEnd = getHeight() / 2f;
            canvas.drawLine(xStart, yStart, xEnd, yEnd, paint);
        }
    }
}
