/*
 * Server error using the validation template with the page-not-accessible error code as its single
 * format argument; the Retrofit cause is passed through.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScValidationPageNotAccessibleException extends RetrofitServerException {

    public ScValidationPageNotAccessibleException(RetrofitError cause, Context context) {
        super(cause,
                context.getString(AppResources.StringResourceIds.error_message_sc_validation_exception,
                        context.getString(AppResources.StringResourceIds.error_code_sc_page_not_accessible)));
    }
}
