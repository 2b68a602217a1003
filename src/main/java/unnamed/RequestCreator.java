package unnamed;

/**
 * What {@link ImageLoader#load} gives: an {@link ImageRequest}, also usable where the screens
 * type it as RequestBuilder or ImageRequest.
 */
public class RequestCreator extends RequestBuilder {

    RequestCreator(com.squareup.picasso.RequestCreator creator) {
        super(creator);
    }
}
