/*
 * Server error for a failed Retrofit call, with a localized message that embeds the account-locked
 * error code string as its format argument.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class FraudAccountLockedException extends RetrofitServerException {

    public FraudAccountLockedException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_fraud_account_locked,
                context.getString(AppResources.StringResourceIds.error_code_fraud_account_locked)));
    }
}
