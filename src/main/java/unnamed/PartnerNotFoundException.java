/*
 * Server error whose message is the partner template filled with the not-found code, the same
 * pattern as the other partner errors.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class PartnerNotFoundException extends RetrofitServerException {

	public PartnerNotFoundException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_partner_exception,
				context.getString(AppResources.StringResourceIds.error_code_partner_not_found)));
	}
}
