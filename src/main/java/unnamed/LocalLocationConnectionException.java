/*
 * Local error carrying the localized location-connection message; it needs a Context only to read
 * that string.
 */
package unnamed;

import android.content.Context;

public class LocalLocationConnectionException extends LocalException {

    public LocalLocationConnectionException(Context context) {
        super(context.getString(AppResources.StringResourceIds.error_message_local_location_connection));
    }
}
