/*
 * Shows one icon per page of a rolling pager and moves the focus icon as the page changes.
 * initView rebuilds the row and focuses page 0. setCurrent swaps icons between the previously
 * focused position, kept in current, and the new one.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;

import com.jude.rollviewpager.HintView;

/**
 * A RollPagerView page hint drawn as a row of icons: the focus icon on the current page, the
 * normal icon on the others. A size above 0 shows each icon in a square of that many pixels.
 */
public class DotHintView extends LinearLayout implements HintView {

    private final int focusResId;
    private final int normalResId;
    private final int size;
    /**
     * Starts empty, so a setCurrent call that comes before initView returns early instead of
     * failing.
     */
    private ImageView[] dots = new ImageView[0];
    private int current = -1;

    public DotHintView(Context context, int focusResId, int normalResId, int size) {
        super(context);
        this.focusResId = focusResId;
        this.normalResId = normalResId;
        this.size = size;
        setOrientation(HORIZONTAL);
    }

    @Override
    public void initView(int length, int gravity) {
        removeAllViews();
        setGravity(gravity);
        // Math.max guards against a negative length. The array is still sized for a single page,
        // but that slot stays null, and setCurrent's null check skips it.
        dots = new ImageView[Math.max(length, 0)];
        current = -1;
        // A single page needs no hint.
        if (length <= 1) {
            return;
        }
        // A 3 dp margin on each side, converted to pixels. At a density of 2.0 this is 6 px, so
        // neighbouring icons sit 12 px apart.
        int gap = Math.round(3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < length; i++) {
            ImageView dot = new ImageView(getContext());
            int side = size > 0 ? size : LayoutParams.WRAP_CONTENT;
            LayoutParams lp = new LayoutParams(side, side);
            dot.setScaleType(ImageView.ScaleType.FIT_CENTER);
            lp.setMargins(gap, 0, gap, 0);
            dot.setImageDrawable(icon(normalResId));
            addView(dot, lp);
            dots[i] = dot;
        }
        setCurrent(0);
    }

    @Override
    public void setCurrent(int position) {
        if (position < 0 || position >= dots.length || dots[position] == null) {
            return;
        }
        // The old focus is reset only when it points at a built icon. Right after initView,
        // current is -1, so the first call skips this step.
        if (current >= 0 && current < dots.length && dots[current] != null) {
            dots[current].setImageDrawable(icon(normalResId));
        }
        dots[position].setImageDrawable(icon(focusResId));
        current = position;
    }

    private Drawable icon(int resId) {
        return AppCompatResources.getDrawable(getContext(), resId);
    }
}
