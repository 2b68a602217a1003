/*
 * Server error reusing the unique-empty template but formatting it with the empty-voucher error
 * code, so only the code differs in the text.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class OfferUniqueEmptyVoucherException extends RetrofitServerException {

	public OfferUniqueEmptyVoucherException(RetrofitError cause, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_offer_unique_empty_exception,
				context.getString(AppResources.StringResourceIds.error_code_offer_unique_empty_voucher_exception)));
	}
}
