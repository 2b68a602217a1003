/*
 * Server error using the three-argument parent constructor with a localized maintenance message as
 * the default.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ServerMaintenanceException extends RetrofitServerException {

    public ServerMaintenanceException(RetrofitError cause, Context context) {
        // A null cause or a cause without a response yields a null title.
        super(cause != null && cause.getResponse() != null ? cause.getResponse().getReason() : null, cause,
                context.getString(AppResources.StringResourceIds.error_message_server_maintenance));
    }

}
