// Stand-in for com.github.lguipeng:BubbleView's BubbleTextView (JitPack only, not served here):
// a TextView drawn on a speech bubble — a rounded rectangle in bubbleColor with an arrow on one
// side (arrowLocation) at arrowPosition; the text is padded off the arrow.
package com.github.library.bubbleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.dorbetec.indramayu.R;

/**
 * Draws the text on a filled bubble, a rounded rectangle with a triangular arrow on one side. The
 * constructor reads the styled attributes, with sizes defaulting to dp values scaled by density,
 * and widens the padding on the arrow's side by arrowHeight. onSizeChanged rebuilds the path from
 * the new size, shrinking the body by arrowHeight on that side, and onDraw fills the path before
 * drawing the text over it. An arrowLocation other than 0, 1 or 3 puts the arrow on top.
 */
public class BubbleTextView extends AppCompatTextView {

    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 2;
    private static final int BOTTOM = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF body = new RectF();
    private final int arrowLocation;
    private final float arrowWidth;
    private final float arrowHeight;
    private final float arrowPosition;
    private final float radius;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleTextView);
        paint.setColor(a.getColor(R.styleable.BubbleTextView_bubbleColor,
                ContextCompat.getColor(context, R.color.base2_bubble)));
        arrowLocation = a.getInt(R.styleable.BubbleTextView_arrowLocation, TOP);
        arrowWidth = a.getDimension(R.styleable.BubbleTextView_arrowWidth, 12 * density);
        arrowHeight = a.getDimension(R.styleable.BubbleTextView_arrowHeight, 8 * density);
        arrowPosition = a.getDimension(R.styleable.BubbleTextView_arrowPosition, 16 * density);
        radius = a.getDimension(R.styleable.BubbleTextView_angle, 8 * density);
        a.recycle();
        // Keeps the text on the bubble's body, clear of the arrow.
        int extra = Math.round(arrowHeight);
        setPadding(getPaddingLeft() + (arrowLocation == LEFT ? extra : 0),
                getPaddingTop() + (arrowLocation == TOP ? extra : 0),
                getPaddingRight() + (arrowLocation == RIGHT ? extra : 0),
                getPaddingBottom() + (arrowLocation == BOTTOM ? extra : 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        body.set(arrowLocation == LEFT ? arrowHeight : 0, arrowLocation == TOP ? arrowHeight : 0,
                w - (arrowLocation == RIGHT ? arrowHeight : 0), h - (arrowLocation == BOTTOM ? arrowHeight : 0));
        path.reset();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        Path arrow = new Path();
        switch (arrowLocation) {
            case LEFT:
                arrow.moveTo(body.left, body.top + arrowPosition);
                arrow.lineTo(0, body.top + arrowPosition + arrowWidth / 2);
                arrow.lineTo(body.left, body.top + arrowPosition + arrowWidth);
                break;
            case RIGHT:
                arrow.moveTo(body.right, body.top + arrowPosition);
                arrow.lineTo(w, body.top + arrowPosition + arrowWidth / 2);
                arrow.lineTo(body.right, body.top + arrowPosition + arrowWidth);
                break;
            case BOTTOM:
                arrow.moveTo(body.left + arrowPosition, body.bottom);
                arrow.lineTo(body.left + arrowPosition + arrowWidth / 2, h);
                arrow.lineTo(body.left + arrowPosition + arrowWidth, body.bottom);
                break;
            default:
                arrow.moveTo(body.left + arrowPosition, body.top);
                arrow.lineTo(body.left + arrowPosition + arrowWidth / 2, 0);
                arrow.lineTo(body.left + arrowPosition + arrowWidth, body.top);
                break;
        }
        arrow.close();
        path.addPath(arrow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
