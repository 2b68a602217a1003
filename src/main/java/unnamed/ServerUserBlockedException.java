/*
 * Server error sharing the fraud user-blocked message resource, keeping the failed Retrofit call
 * as its cause.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ServerUserBlockedException extends RetrofitServerException {

    public ServerUserBlockedException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_fraud_user_blocked));
    }

}
