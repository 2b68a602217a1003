/*
 * Server error base whose two constructors forward their arguments unchanged to the parent; the
 * argument order differs between the two forms.
 */
package unnamed;

import retrofit.RetrofitError;

public class RetrofitServerException extends BaseRetrofitException {

    public RetrofitServerException(RetrofitError cause, String title) {
        super(cause, title);
    }

    public RetrofitServerException(String title, RetrofitError cause, String defaultMessage) {
        super(title, cause, defaultMessage);
    }
}
