/*
 * Server error filling the registration template with the product-not-extendable code; like the
 * other registration errors it keeps the failed Retrofit call.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScRegistrationProductNotExtendableException extends RetrofitServerException {

    public ScRegistrationProductNotExtendableException(RetrofitError cause, Context context) {
        super(cause,
                context.getString(AppResources.StringResourceIds.error_message_sc_registration_exception,
                        context.getString(AppResources.StringResourceIds.error_code_sc_product_not_extendable)));
    }
}
