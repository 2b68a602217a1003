/*
 * Parent of the HTTP error wrappers. It forwards the cause and the display message to the base
 * unchanged.
 */
package unnamed;

import retrofit.RetrofitError;

public class HttpErrorException extends BaseRetrofitException {
    public HttpErrorException(RetrofitError cause, String detailMessage) {
        super(cause, detailMessage);
    }
}
