/*
 * Server error using the registration template with the no-active-policy-for-extend error code as
 * its argument; the failed Retrofit call is kept as cause.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScRegistrationNoActivePolicyException extends RetrofitServerException {

    public ScRegistrationNoActivePolicyException(RetrofitError cause, Context context) {
        super(cause,
                context.getString(AppResources.StringResourceIds.error_message_sc_registration_exception,
                        context.getString(AppResources.StringResourceIds.error_code_sc_no_active_policy_for_extend)));
    }
}
