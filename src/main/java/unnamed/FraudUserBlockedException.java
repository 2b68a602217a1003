/*
 * Server error with a plain localized message and no error code; the server user-blocked error
 * uses the same resource.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class FraudUserBlockedException extends RetrofitServerException {

	public FraudUserBlockedException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_fraud_user_blocked));
	}

}
