/*
 * Server error using the shared validation template, formatted with the cant-get-eula error code;
 * validation errors differ only in that code.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScValidationCantGetEulaException extends RetrofitServerException {

    public ScValidationCantGetEulaException(RetrofitError cause, Context context) {
        super(cause,
                context.getString(AppResources.StringResourceIds.error_message_sc_validation_exception,
                        context.getString(AppResources.StringResourceIds.error_code_sc_val_cant_get_eula)));
    }
}
