/*
 * Local error whose message is one localized string resource; unlike server errors it carries no
 * Retrofit cause.
 */
package unnamed;

import android.content.Context;

public class ChildPairedWithOtherDeviceException extends LocalException {

    public ChildPairedWithOtherDeviceException(Context context) {
        super(context.getString(AppResources.StringResourceIds.error_message_child_paired_with_other_device));
    }

}
