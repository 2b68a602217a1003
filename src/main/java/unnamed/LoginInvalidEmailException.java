/*
 * Server error wrapping the failed Retrofit call with a fixed localized invalid-email message and
 * no error code.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class LoginInvalidEmailException extends RetrofitServerException {

    public LoginInvalidEmailException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_login_invalid_email));
    }

}
