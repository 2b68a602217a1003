/*
 * Server error whose localized message is the validation template carrying the no-eula error code
 * as its argument.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScValidationNoEulaException extends RetrofitServerException {

    public ScValidationNoEulaException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_sc_validation_exception,
                context.getString(AppResources.StringResourceIds.error_code_sc_val_no_eula)));
    }
}
