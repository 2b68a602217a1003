/*
 * Server error built from the shared registration template, formatted with the
 * device-already-registered code; registration errors differ only in that code string.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScRegistrationDeviceAlreadyRegisteredException extends RetrofitServerException {

    public ScRegistrationDeviceAlreadyRegisteredException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_sc_registration_exception,
                context.getString(AppResources.StringResourceIds.error_code_sc_reg_device_already_registered)));
    }
}
