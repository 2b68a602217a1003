/*
 * Server error using the fraud-unauthorized template filled with the device-invalid error code; it
 * shares that template with the luhn-violated error.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class FraudUnauthorizedException extends RetrofitServerException {

	public FraudUnauthorizedException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_fraud_unauthorized,
				context.getString(AppResources.StringResourceIds.error_code_fraud_device_invalid)));
	}

}
