/*
 * Local error built from one localized resource; the message is fixed at construction time.
 */
package unnamed;

import android.content.Context;

public class LocalInvalidResponseException extends LocalException {

    public LocalInvalidResponseException(Context context) {
        super(context.getString(AppResources.StringResourceIds.error_message_local_invalid_response));
    }
}
