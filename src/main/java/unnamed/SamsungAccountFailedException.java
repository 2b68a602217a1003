/*
 * Local error whose localized account-failed message is formatted with the caller's type string as
 * its argument.
 */
package unnamed;

import android.content.Context;

public class SamsungAccountFailedException extends LocalException {

    public SamsungAccountFailedException(String type, Context context) {
        super(context.getString(AppResources.StringResourceIds.error_message_samsung_account_failed, type));
    }

}
