/*
 * Server error whose text is the validation template filled with the cant-validate code string,
 * both read from resources through the context.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScValidationCantValidateException extends RetrofitServerException {

    public ScValidationCantValidateException(RetrofitError cause, Context context) {
        super(cause,
                context.getString(AppResources.StringResourceIds.error_message_sc_validation_exception,
                        context.getString(AppResources.StringResourceIds.error_code_sc_cant_validate)));
    }
}
