/*
 * Sets a bundled Roboto typeface from each of the three constructors, after the superclass has
 * applied its attributes.
 */
package com.dorbetec.indramayu.view.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view in the app's Roboto (fonts/roboto/Roboto-Regular.ttf under assets). */
public class RobotoTextView extends AppCompatTextView {

    public RobotoTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // In the layout editor preview isInEditMode is true and the default typeface stays.
        // Otherwise a new Typeface is created from assets for each view.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto/Roboto-Regular.ttf"));
        }
    }
}
