/*
 * Server error with the unique-empty message template formatted with its own error code; the
 * empty-voucher error shares this template.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class OfferUniqueEmptyException extends RetrofitServerException {

	public OfferUniqueEmptyException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_offer_unique_empty_exception,
				context.getString(AppResources.StringResourceIds.error_code_offer_unique_empty_exception)));
	}
}
