package unnamed;

/**
 * An {@link ImageLoadListener} whose outcomes also arrive as onLoadSuccess / onLoadFailure (the
 * names some popups override). Overriding either pair is enough; the other pair passes the
 * outcome on, and by default the outcome is logged.
 */
public abstract class ImageLoadCallback implements ImageLoadListener {

    @Override
    public void onSuccess() {
        onLoadSuccess();
    }

    @Override
    public void onError() {
        onLoadFailure();
    }

    public void onLoadSuccess() {
        Logger2.debug("image loaded");
    }

    public void onLoadFailure() {
        Logger2.debug("image load failed");
    }
}
