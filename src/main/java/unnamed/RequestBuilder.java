package unnamed;

import com.squareup.picasso.RequestCreator;

/**
 * An {@link ImageRequest} under the name some adapters type their request variable with.
 */
public class RequestBuilder extends ImageRequest {

    RequestBuilder(RequestCreator creator) {
        super(creator);
    }
}
