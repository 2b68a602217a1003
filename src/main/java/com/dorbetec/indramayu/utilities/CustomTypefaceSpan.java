/*
 * Applies a given Typeface to a span of text for both drawing and measuring, so measured width
 * matches what is drawn. Any style the paint's old face had but the new face lacks is faked on the
 * paint.
 */
package com.dorbetec.indramayu.utilities;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    private static void applyTypeface(Paint paint, Typeface newType) {
        Typeface oldType = paint.getTypeface();
        int oldStyle = (oldType == null) ? 0 : oldType.getStyle();
        // Example: an old BOLD_ITALIC face with a plain new face leaves both bits in fakeStyle,
        // giving fake bold plus a -0.25 skew; a BOLD new face leaves only the italic bit, so only
        // the skew.
        int fakeStyle = oldStyle & ~newType.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(newType);
    }
}
