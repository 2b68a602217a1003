/*
 * Server error whose text formats a localized template with title then message, so the template's
 * placeholders must expect that order.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class ECommerceException extends RetrofitServerException {

    public ECommerceException(RetrofitError cause, String title, String message, Context context) {
        super(cause, String.format(context.getString(AppResources.StringResourceIds.error_message_e_commerce), title, message));
    }

}
