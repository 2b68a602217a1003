package unnamed;

import android.content.Context;

/**
 * The promo banner's page hint; the work is DotHintView's (focus icon, normal icon, size).
 */
public class BannerHintView extends DotHintView {

    public BannerHintView(Context context, int focusResId, int normalResId, int size) {
        super(context, focusResId, normalResId, size);
    }
}
