/*
 * Wraps a failed Retrofit call with the app's localized bad-request message, read from the given
 * Context's resources.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class BadRequestException extends HttpErrorException {
    public BadRequestException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_http_bad_request));
    }
}
