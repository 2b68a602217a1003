/*
 * HTTP error subclass holding the failed Retrofit call and a fixed localized not-found message.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class HttpNotFoundException extends HttpErrorException {

    public HttpNotFoundException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_http_not_found));
    }
}
