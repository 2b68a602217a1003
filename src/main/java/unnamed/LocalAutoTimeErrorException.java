/*
 * Local error without a Retrofit cause, carrying the localized auto-time message.
 */
package unnamed;

import android.content.Context;

public class LocalAutoTimeErrorException extends LocalException {

    public LocalAutoTimeErrorException(Context context) {
        super(context.getString(AppResources.StringResourceIds.error_message_local_auto_time_error));
    }
}
