/*
 * Wraps a failed Retrofit call with the localized payload-too-large message, read from the given
 * Context's string resources.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class PayloadTooLargeException extends HttpErrorException {
    public PayloadTooLargeException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_http_payload_too_large));
    }
}
