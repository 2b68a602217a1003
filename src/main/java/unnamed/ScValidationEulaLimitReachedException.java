/*
 * Server error built from the validation template and the eula-limit-reached error code, resolved
 * once when the exception is constructed.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScValidationEulaLimitReachedException extends RetrofitServerException {

    public ScValidationEulaLimitReachedException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_sc_validation_exception,
                context.getString(AppResources.StringResourceIds.error_code_sc_val_eula_limit_reached)));
    }
}
