/*
 * Server error whose localized message is the registration template carrying the
 * unique-code-invalid error code as its single format argument.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScRegistrationUniqueCodeInvalidException extends RetrofitServerException {

    public ScRegistrationUniqueCodeInvalidException(RetrofitError cause, Context context) {
        super(cause,
                context.getString(AppResources.StringResourceIds.error_message_sc_registration_exception,
                        context.getString(AppResources.StringResourceIds.error_code_sc_reg_unique_code_invalid)));
    }
}
