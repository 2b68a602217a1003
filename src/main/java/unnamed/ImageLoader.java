package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The screens' image loader: {@code ImageLoader.with(context).load(source)...into(imageView)}.
 * A facade over Picasso (the app's singleton, installed by GGIApplication): the request collects
 * the options the screens give, in Picasso's and in Glide's words, and turns them into one
 * consistent Picasso request when {@code into} is called (see {@link ImageRequest}).
 */
public class ImageLoader {

    private final Picasso picasso;

    private ImageLoader(Picasso picasso) {
        this.picasso = picasso;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(picasso(context));
    }

    /**
     * The app-wide Picasso. GGIApplication installs it at start; when it is absent (an
     * Application that did not install one) it is built here from the application context and
     * installed, so every screen shares one memory cache.
     */
    static Picasso picasso(Context context) {
        try {
            return Picasso.get();
        } catch (IllegalStateException notInstalled) {
            synchronized (ImageLoader.class) {
                try {
                    return Picasso.get();
                } catch (IllegalStateException stillMissing) {
                    Picasso built = new Picasso.Builder(context.getApplicationContext()).build();
                    Picasso.setSingletonInstance(built);
                    return built;
                }
            }
        }
    }

    /**
     * A web URL, a content/file URI, or a plain file path (a banner's local copy). Null or empty
     * loads nothing: the target shows the placeholder.
     */
    public RequestCreator load(String source) {
        if (TextUtils.isEmpty(source)) {
            return new RequestCreator(picasso.load((Uri) null));
        }
        if (source.startsWith("/")) {
            return load(new File(source));
        }
        return new RequestCreator(picasso.load(source));
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(picasso.load(uri));
    }

    public RequestCreator load(File file) {
        return new RequestCreator(file == null ? picasso.load((Uri) null) : picasso.load(file));
    }

    public RequestCreator load(int resourceId) {
        RequestCreator request = new RequestCreator(picasso.load(resourceId));
        request.resourceId = resourceId;
        return request;
    }
}
