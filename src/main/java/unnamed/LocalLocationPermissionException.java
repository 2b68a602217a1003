/*
 * Local error carrying the localized location-permission message, read from resources through the
 * supplied context.
 */
package unnamed;

import android.content.Context;

public class LocalLocationPermissionException extends LocalException {

    public LocalLocationPermissionException(Context context) {
        super(context.getString(AppResources.StringResourceIds.error_message_local_location_permission));
    }
}
