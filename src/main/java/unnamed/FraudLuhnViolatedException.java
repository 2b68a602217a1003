/*
 * Server error that reuses the generic fraud-unauthorized template, filled with the luhn-violated
 * error code, so only the code tells the cases apart.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class FraudLuhnViolatedException extends RetrofitServerException {

	public FraudLuhnViolatedException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_fraud_unauthorized,
				context.getString(AppResources.StringResourceIds.error_code_fraud_luhn_violated)));
	}

}
