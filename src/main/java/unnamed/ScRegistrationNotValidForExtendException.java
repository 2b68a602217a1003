/*
 * Server error combining the registration message template with the not-valid-for-extend code
 * string; only the code distinguishes it in the shown text.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScRegistrationNotValidForExtendException extends RetrofitServerException {

    public ScRegistrationNotValidForExtendException(RetrofitError cause, Context context) {
        super(cause,
                context.getString(AppResources.StringResourceIds.error_message_sc_registration_exception,
                        context.getString(AppResources.StringResourceIds.error_code_sc_not_valid_for_extend)));
    }
}
