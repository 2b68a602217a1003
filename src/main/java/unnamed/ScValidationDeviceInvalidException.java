/*
 * Server error whose message is the shared validation template with the device-invalid error code
 * inserted, keeping the failed Retrofit call as cause.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScValidationDeviceInvalidException extends RetrofitServerException {

    public ScValidationDeviceInvalidException(RetrofitError cause, Context context) {
        super(cause,
                context.getString(AppResources.StringResourceIds.error_message_sc_validation_exception,
                        context.getString(AppResources.StringResourceIds.error_code_sc_val_device_invalid)));
    }
}
