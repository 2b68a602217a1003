/*
 * Server error whose message is the already-exists template formatted with its matching error code
 * string, both looked up through the context.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class OfferUniqueAlreadyExistsException extends RetrofitServerException {

    public OfferUniqueAlreadyExistsException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_offer_unique_already_exists_exception,
                context.getString(AppResources.StringResourceIds.error_code_offer_unique_already_exists_exception)));
    }
}
