/*
 * Server error built from the shared partner message template and the conflict-phone-number error
 * code, keeping the failed Retrofit call as cause.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class PartnerConflictPhoneNumberException extends RetrofitServerException {

	public PartnerConflictPhoneNumberException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_partner_exception,
				context.getString(AppResources.StringResourceIds.error_code_partner_conflict_phone_number)));
	}
}
