/*
 * Server error reusing the invalid-session message, so it differs from the invalid-session error
 * only by its class.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ServerSessionExpiredException extends RetrofitServerException {

	public ServerSessionExpiredException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_server_invalid_session));
	}

}
