/*
 * Server error formatting the shared partner template with the conflict-sgi-id error code, so the
 * shown text names that specific code.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class PartnerConflictSgiIdException extends RetrofitServerException {

	public PartnerConflictSgiIdException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_partner_exception,
				context.getString(AppResources.StringResourceIds.error_code_partner_conflict_sgi_id)));
	}
}
