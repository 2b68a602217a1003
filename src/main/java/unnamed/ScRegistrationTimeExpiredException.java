/*
 * Server error that formats the shared registration template with the registration-time-expired
 * error code and keeps the Retrofit failure as its cause.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScRegistrationTimeExpiredException extends RetrofitServerException {

    public ScRegistrationTimeExpiredException(RetrofitError cause, Context context) {
        super(cause,
                context.getString(AppResources.StringResourceIds.error_message_sc_registration_exception,
                        context.getString(AppResources.StringResourceIds.error_code_sc_reg_registration_time_expired)));
    }
}
