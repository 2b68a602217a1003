/*
 * Server error whose text is the partner template with the connection-failed code inserted; the
 * Retrofit cause is passed on unchanged.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class PartnerConnectionFailedException extends RetrofitServerException {

	public PartnerConnectionFailedException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_partner_exception,
				context.getString(AppResources.StringResourceIds.error_code_partner_connection_failed)));
	}
}
