/*
 * Local error that reuses the network-error string, so it shows the same text as the network-error
 * case.
 */
package unnamed;

import android.content.Context;

public class LocalNetworkFailureException extends LocalException {

    public LocalNetworkFailureException(Context context) {
        super(context.getString(AppResources.StringResourceIds.error_message_local_network_error));
    }

}
