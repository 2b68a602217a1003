/*
 * Server error for a failed Retrofit call; its message comes from a resource template whose single
 * format argument is another resource holding the error code.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class DeviceInvalidMultipleIdentifierException extends RetrofitServerException {

    public DeviceInvalidMultipleIdentifierException(RetrofitError cause, Context context) {
        super(cause,
                context.getString(AppResources.StringResourceIds.error_message_device_invalid_multiple_identifier,
                        context.getString(AppResources.StringResourceIds.error_code_fraud_device_invalid_multiple_identifier)));
    }
}
