/*
 * Server error whose message is the registration template formatted with the
 * order-and-unique-code-mismatch error code, both strings looked up via the context.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ScRegistrationOrderUniqueCodeMismatchException extends RetrofitServerException {

    public ScRegistrationOrderUniqueCodeMismatchException(RetrofitError cause, Context context) {
        super(cause,
                context.getString(AppResources.StringResourceIds.error_message_sc_registration_exception,
                        context.getString(AppResources.StringResourceIds.error_code_sc_reg_order_and_unique_code_mismatch)));
    }
}
