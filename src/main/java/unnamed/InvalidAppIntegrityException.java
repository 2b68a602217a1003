/*
 * Server error whose localized message template is formatted with the app-integrity error code
 * string, both resolved through the given context at construction.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class InvalidAppIntegrityException extends RetrofitServerException {

    public InvalidAppIntegrityException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_invalid_app_integrity_exception,
                context.getString(AppResources.StringResourceIds.error_code_invalid_app_integrity)));
    }

}
