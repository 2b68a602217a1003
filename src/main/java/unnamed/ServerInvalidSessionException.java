/*
 * Server error with the localized invalid-session message; the session-expired error shows exactly
 * the same text.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ServerInvalidSessionException extends RetrofitServerException {

	public ServerInvalidSessionException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_server_invalid_session));
	}

}
