/*
 * Server error whose localized message is the expired template filled with the expired error code,
 * resolved when the exception is created.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class OfferUniqueExpiredException extends RetrofitServerException {

	public OfferUniqueExpiredException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_offer_unique_expired_exception,
				context.getString(AppResources.StringResourceIds.error_code_offer_unique_expired_exception)));
	}
}
