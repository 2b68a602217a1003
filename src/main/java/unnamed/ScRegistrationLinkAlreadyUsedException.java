/*
 * Server error whose localized text is the registration template filled with the link-already-used
 * code string, both read through the given context.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScRegistrationLinkAlreadyUsedException extends RetrofitServerException {

    public ScRegistrationLinkAlreadyUsedException(RetrofitError cause, Context context) {
        super(cause,
                context.getString(AppResources.StringResourceIds.error_message_sc_registration_exception,
                        context.getString(AppResources.StringResourceIds.error_code_sc_reg_link_already_used)));
    }
}
