/*
 * Server error whose message is the common partner template filled with the conflict-email code
 * string, looked up through the context.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class PartnerConflictEmailException extends RetrofitServerException {

	public PartnerConflictEmailException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_partner_exception,
				context.getString(AppResources.StringResourceIds.error_code_partner_conflict_email)));
	}
}
