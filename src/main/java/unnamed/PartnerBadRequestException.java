/*
 * Server error using the shared partner template, formatted with the bad-request error code; the
 * partner errors differ only in that code.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class PartnerBadRequestException extends RetrofitServerException {

	public PartnerBadRequestException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_partner_exception,
				context.getString(AppResources.StringResourceIds.error_code_partner_bad_request)));
	}
}
