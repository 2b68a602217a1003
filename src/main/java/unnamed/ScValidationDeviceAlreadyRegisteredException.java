/*
 * Server error formatting the validation template with the device-already-registered code; the
 * registration error of that name uses the registration template.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScValidationDeviceAlreadyRegisteredException extends RetrofitServerException {

    public ScValidationDeviceAlreadyRegisteredException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_sc_validation_exception,
                context.getString(AppResources.StringResourceIds.error_code_sc_val_device_already_registered)));
    }
}
