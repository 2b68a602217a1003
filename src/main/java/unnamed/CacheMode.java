package unnamed;

import com.squareup.picasso.NetworkPolicy;

/**
 * Where an image may come from, as ImageRequest.diskCacheStrategy takes it.
 */
public enum CacheMode {
    /** The disk cache only: no network request. */
    OFFLINE(NetworkPolicy.OFFLINE);

    final NetworkPolicy policy;

    CacheMode(NetworkPolicy policy) {
        this.policy = policy;
    }
}
