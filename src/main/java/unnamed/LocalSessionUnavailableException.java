/*
 * Local error carrying the localized session-unavailable message, looked up once when the
 * exception is built.
 */
package unnamed;

import android.content.Context;

public class LocalSessionUnavailableException extends LocalException {

    public LocalSessionUnavailableException(Context context) {
        super(context.getString(AppResources.StringResourceIds.error_message_local_session_unavailable));
    }

}
