/*
 * Server error whose message is the unique not-found template formatted with the matching
 * localized error code string, keeping the Retrofit cause.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class OfferUniqueNotFoundException extends RetrofitServerException {

	public OfferUniqueNotFoundException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_offer_unique_not_found_exception,
				context.getString(AppResources.StringResourceIds.error_code_offer_unique_not_found_exception)));
	}
}
