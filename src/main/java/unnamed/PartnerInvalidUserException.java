/*
 * Server error using the partner template formatted with the invalid-user error code, both strings
 * read from resources at construction.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class PartnerInvalidUserException extends RetrofitServerException {

	public PartnerInvalidUserException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_partner_exception,
				context.getString(AppResources.StringResourceIds.error_code_partner_invalid_user)));
	}
}
