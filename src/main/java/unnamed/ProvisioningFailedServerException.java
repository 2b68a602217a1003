/*
 * Local error, without a Retrofit cause, whose provisioning-failed template is filled with the
 * server error code instead of the Gcm one.
 */
package unnamed;

import android.content.Context;

public class ProvisioningFailedServerException extends LocalException {

    public ProvisioningFailedServerException(Context context) {
        super(context.getString(AppResources.StringResourceIds.error_message_provisioning_failed,
                context.getString(AppResources.StringResourceIds.error_code_provisioning_failed_server)));
    }

}
