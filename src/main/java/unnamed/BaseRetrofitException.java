/*
 * Base unchecked exception for Retrofit failures. It keeps a display message apart from the
 * Throwable message, and getErrorMessage returns that display message. The one-argument
 * constructor sets neither a cause nor a Throwable message.
 */
package unnamed;

import retrofit.RetrofitError;

public abstract class BaseRetrofitException extends RuntimeException {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public BaseRetrofitException(String detailMessage) {
        this.errorMessage = detailMessage;
    }

    public BaseRetrofitException(RetrofitError cause, String detailMessage) {
        super(cause);
        this.errorMessage = detailMessage;
    }

    public BaseRetrofitException(String message, RetrofitError cause, String detailMessage) {
        super(message, cause);
        this.errorMessage = detailMessage;
    }
}
