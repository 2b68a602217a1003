/*
 * Server error whose message is the shared registration template with the not-found-in-reporting
 * error code inserted, resolved once at construction.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScRegistrationNotFoundInReportingException extends RetrofitServerException {

    public ScRegistrationNotFoundInReportingException(RetrofitError cause, Context context) {
        super(cause,
                context.getString(AppResources.StringResourceIds.error_message_sc_registration_exception,
                        context.getString(AppResources.StringResourceIds.error_code_sc_reg_not_found_in_reporting)));
    }
}
