/*
 * Local error with the localized network-error message; the network-failure error shows the same
 * text.
 */
package unnamed;

import android.content.Context;

public class LocalNetworkErrorException extends LocalException {

    public LocalNetworkErrorException(Context context) {
        super(context.getString(AppResources.StringResourceIds.error_message_local_network_error));
    }
}
