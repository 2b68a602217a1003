/*
 * Wraps a failed Retrofit call; the message is the common registration template with the
 * fail-to-validate error code substituted as its format argument.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScRegistrationFailToValidateException extends RetrofitServerException {

    public ScRegistrationFailToValidateException(RetrofitError cause, Context context) {
        super(cause,
                context.getString(AppResources.StringResourceIds.error_message_sc_registration_exception,
                        context.getString(AppResources.StringResourceIds.error_code_sc_reg_fail_to_validate)));
    }
}
