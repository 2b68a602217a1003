/*
 * Wraps a Retrofit failure in a server error whose message is the imei-check template formatted
 * with its own localized error code string.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class FraudImeiCheckInvalidException extends RetrofitServerException {

    public FraudImeiCheckInvalidException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_fraud_imei_check_invalid,
                context.getString(AppResources.StringResourceIds.error_code_fraud_imei_check_invalid)));
    }

}
