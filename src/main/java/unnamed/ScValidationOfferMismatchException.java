/*
 * Server error filling the shared validation template with the offer-mismatch code string and
 * wrapping the failed Retrofit call.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScValidationOfferMismatchException extends RetrofitServerException {

    public ScValidationOfferMismatchException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_sc_validation_exception,
                context.getString(AppResources.StringResourceIds.error_code_sc_val_offer_mismatch)));
    }
}
