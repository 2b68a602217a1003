package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The card a RectRenderer styles: it carries the rounded, shadowed background drawable and takes
 * the padding and minimum size that the drawable's shadow needs.
 */
public interface RectHolder {
    View getCardView();

    void setCardDrawable(Drawable drawable);

    Drawable getCardDrawable();

    void setMinimumSize(int width, int height);

    void setPadding(int left, int top, int right, int bottom);
}
