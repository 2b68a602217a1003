package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * One image request of {@link ImageLoader}. The options are only recorded here and applied to
 * Picasso in {@link #into}, so the screens' Glide-style chains hold together:
 * <ul>
 * <li>scaling: the last of centerCrop / centerInside / fitCenter wins; each needs the target's
 * size, so it implies fit() (Picasso refuses to crop or scale without a size);</li>
 * <li>placeholder: a resource and a transition (the shimmer) may both be given; the shimmer then
 * runs over the placeholder image;</li>
 * <li>crossFade() keeps Picasso's fade in, dontAnimate() turns it off;</li>
 * <li>skipCache()/noCache() neither read nor store the memory cache and skip the disk cache;
 * diskCacheStrategy(mode) sets the network policy (OFFLINE: the disk cache only).</li>
 * </ul>
 */
public class ImageRequest {

    private enum Scale { NONE, CENTER_CROP, CENTER_INSIDE }

    private final RequestCreator creator;
    /** The drawable resource loaded, when the source is one (0 otherwise). */
    int resourceId;

    private int placeholderRes;
    private Drawable placeholderDrawable;
    private ImageTransition transition;
    private int errorRes;
    private boolean fit;
    private Scale scale = Scale.NONE;
    private boolean fade = true;
    private boolean skipCache;
    private CacheMode cacheMode;
    private final List<Transformation> transformations = new ArrayList<>();

    ImageRequest(RequestCreator creator) {
        this.creator = creator;
    }

    public ImageRequest placeholder(int drawableRes) {
        placeholderRes = drawableRes;
        placeholderDrawable = null;
        return this;
    }

    /**
     * A drawable placeholder; an {@link ImageTransition} given here is the shimmer placeholder.
     */
    public ImageRequest placeholder(Drawable drawable) {
        if (drawable instanceof ImageTransition) {
            return transition((ImageTransition) drawable);
        }
        placeholderDrawable = drawable;
        placeholderRes = 0;
        return this;
    }

    /**
     * The shimmer shown while the image loads, over the placeholder image when one is set too.
     */
    public ImageRequest transition(ImageTransition transition) {
        this.transition = transition;
        if (transition != null && transition.getOptions() != null && !transition.getOptions().isCrossFade()) {
            fade = false;
        }
        return this;
    }

    public ImageRequest error(int drawableRes) {
        errorRes = drawableRes;
        return this;
    }

    public ImageRequest fit() {
        fit = true;
        return this;
    }

    public ImageRequest centerCrop() {
        scale = Scale.CENTER_CROP;
        return this;
    }

    public ImageRequest centerInside() {
        scale = Scale.CENTER_INSIDE;
        return this;
    }

    /**
     * Scales the image to fit inside the view, keeping its proportions.
     */
    public ImageRequest fitCenter() {
        scale = Scale.CENTER_INSIDE;
        return this;
    }

    public ImageRequest crossFade() {
        fade = true;
        return this;
    }

    public ImageRequest dontAnimate() {
        fade = false;
        return this;
    }

    public ImageRequest skipCache() {
        skipCache = true;
        return this;
    }

    public ImageRequest noCache() {
        return skipCache();
    }

    public ImageRequest diskCacheStrategy(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public ImageRequest transform(Transformation transformation) {
        transformations.add(transformation);
        return this;
    }

    public void into(ImageView target) {
        build(target).into(target);
    }

    public void into(ImageView target, final ImageLoadListener listener) {
        build(target).into(target, new Callback() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                Logger2.debug("image load failed: %s", e);
                listener.onError();
            }
        });
    }

    private RequestCreator build(ImageView target) {
        Drawable placeholder = placeholderDrawable;
        if (placeholder == null && placeholderRes != 0) {
            placeholder = AppCompatResources.getDrawable(target.getContext(), placeholderRes);
        }
        if (transition != null) {
            transition.setBase(placeholder);
            placeholder = transition;
        }
        if (placeholder != null) {
            creator.placeholder(placeholder);
        }
        if (errorRes != 0) {
            creator.error(errorRes);
        } else if (resourceId != 0) {
            // Picasso decodes bitmaps only; a shape or vector resource still shows, as the
            // fallback.
            creator.error(resourceId);
        }
        if (fit || scale != Scale.NONE) {
            creator.fit();
        }
        if (scale == Scale.CENTER_CROP) {
            creator.centerCrop();
        } else if (scale == Scale.CENTER_INSIDE) {
            creator.centerInside();
        }
        if (!fade) {
            creator.noFade();
        }
        if (skipCache) {
            creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            creator.networkPolicy(NetworkPolicy.NO_CACHE);
        } else if (cacheMode != null) {
            creator.networkPolicy(cacheMode.policy);
        }
        if (!transformations.isEmpty()) {
            creator.transform(transformations);
        }
        return creator;
    }
}
