package unnamed;

import android.animation.ValueAnimator;

import com.facebook.shimmer.Shimmer;

/**
 * How a loading placeholder shimmers ({@link ImageTransition}, and the shimmer rows of
 * ShimmerAdapter): a Facebook Shimmer (alpha highlight) plus what the placeholder needs around
 * it — corner radius, size, start delay and whether the loaded image fades in.
 * <p>
 * Two builders, as the screens write them: {@link Builder} in the Shimmer library's words, and
 * {@link ImageOptionsBuilder} in transition words (from/to alpha, or start/end scale for the same
 * two intensities).
 */
public class ImageOptions {

    private final Shimmer shimmer;
    private final float radius;
    private final int placeholderWidth;
    private final int placeholderHeight;
    private final long startDelay;
    private final boolean crossFade;
    private final boolean autoStart;

    ImageOptions(Shimmer shimmer, boolean autoStart, float radius, int placeholderWidth, int placeholderHeight,
                 long startDelay, boolean crossFade) {
        this.shimmer = shimmer;
        this.autoStart = autoStart;
        this.radius = radius;
        this.placeholderWidth = placeholderWidth;
        this.placeholderHeight = placeholderHeight;
        this.startDelay = startDelay;
        this.crossFade = crossFade;
    }

    public Shimmer getShimmer() {
        return shimmer;
    }

    public float getRadius() {
        return radius;
    }

    public int getPlaceholderWidth() {
        return placeholderWidth;
    }

    public int getPlaceholderHeight() {
        return placeholderHeight;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    /**
     * Shimmer settings by the library's names: base alpha (the dim part), highlight alpha (the
     * band), direction (0 left to right), dropoff, shape (0 linear, 1 radial), auto start.
     */
    public static class Builder {
        private final Shimmer.AlphaHighlightBuilder shimmer = new Shimmer.AlphaHighlightBuilder();
        private boolean autoStart = true;

        public Builder setDuration(long millis) {
            shimmer.setDuration(millis);
            return this;
        }

        public Builder setBaseAlpha(float alpha) {
            shimmer.setBaseAlpha(alpha);
            return this;
        }

        public Builder setHighlightAlpha(float alpha) {
            shimmer.setHighlightAlpha(alpha);
            return this;
        }

        public Builder setDirection(int direction) {
            shimmer.setDirection(direction);
            return this;
        }

        public Builder setDropoff(float dropoff) {
            shimmer.setDropoff(dropoff);
            return this;
        }

        public Builder setShape(int shape) {
            shimmer.setShape(shape);
            return this;
        }

        public Builder setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
            shimmer.setAutoStart(autoStart);
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(shimmer.build(), autoStart, 0, 0, 0, 0, true);
        }
    }

    /**
     * Placeholder transition settings: the shimmer runs from one intensity to the other
     * (from/to alpha, or start/end scale), for the duration, after the offset, repeated and
     * reversed as asked; radius rounds the placeholder's corners; placeholder width/height give
     * its size; cross fade fades the loaded image in.
     */
    public static class ImageOptionsBuilder {
        private final Shimmer.AlphaHighlightBuilder shimmer = new Shimmer.AlphaHighlightBuilder();
        private float radius;
        private int placeholderWidth;
        private int placeholderHeight;
        private long startDelay;
        private boolean crossFade = true;

        public ImageOptionsBuilder setDuration(long millis) {
            shimmer.setDuration(millis);
            return this;
        }

        public ImageOptionsBuilder duration(long millis) {
            return setDuration(millis);
        }

        public ImageOptionsBuilder setFromAlpha(float alpha) {
            shimmer.setBaseAlpha(alpha);
            return this;
        }

        public ImageOptionsBuilder startScale(float value) {
            return setFromAlpha(value);
        }

        public ImageOptionsBuilder setToAlpha(float alpha) {
            shimmer.setHighlightAlpha(alpha);
            return this;
        }

        public ImageOptionsBuilder endScale(float value) {
            return setToAlpha(value);
        }

        public ImageOptionsBuilder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public ImageOptionsBuilder setCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        public ImageOptionsBuilder setPlaceholderWidth(int width) {
            this.placeholderWidth = width;
            return this;
        }

        public ImageOptionsBuilder setPlaceholderHeight(int height) {
            this.placeholderHeight = height;
            return this;
        }

        public ImageOptionsBuilder offset(long millis) {
            this.startDelay = millis;
            return this;
        }

        public ImageOptionsBuilder reverse(boolean reverse) {
            shimmer.setRepeatMode(reverse ? ValueAnimator.REVERSE : ValueAnimator.RESTART);
            return this;
        }

        public ImageOptionsBuilder repeatCount(int count) {
            shimmer.setRepeatCount(count);
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(shimmer.build(), true, radius, placeholderWidth, placeholderHeight, startDelay, crossFade);
        }
    }
}
