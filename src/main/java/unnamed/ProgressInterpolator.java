package unnamed;

import android.view.animation.Interpolator;

/**
 * Pace of the offer page's indeterminate progress stripes: slow at both ends, fast in the middle
 * (a cosine ease in and out).
 */
public class ProgressInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0) + 0.5f;
    }
}
