/*
 * Server error whose message is the shared validation template filled with the product-not-found
 * code string, read when the exception is built.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScValidationProductNotFoundException extends RetrofitServerException {

    public ScValidationProductNotFoundException(RetrofitError cause, Context context) {
        super(cause,
                context.getString(AppResources.StringResourceIds.error_message_sc_validation_exception,
                        context.getString(AppResources.StringResourceIds.error_code_sc_product_not_found)));
    }
}
