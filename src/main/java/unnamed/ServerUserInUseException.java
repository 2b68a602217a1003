/*
 * Server error wrapping the Retrofit failure with the fixed localized user-in-use message.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ServerUserInUseException extends RetrofitServerException {

	public ServerUserInUseException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_server_user_in_use));
	}

}
