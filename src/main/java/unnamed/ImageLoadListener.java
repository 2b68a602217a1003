package unnamed;

/**
 * Told when an {@link ImageRequest} has put its image into the view, or failed to.
 */
public interface ImageLoadListener {
    void onSuccess();

    void onError();
}
