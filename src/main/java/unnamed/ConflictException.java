/*
 * Wraps a failed Retrofit call with the localized conflict message, looked up through the given
 * Context.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ConflictException extends HttpErrorException {
    public ConflictException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_http_conflict));
    }
}
