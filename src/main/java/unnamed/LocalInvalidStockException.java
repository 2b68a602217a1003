/*
 * Local error whose message is the localized invalid-stock string, resolved when the exception is
 * constructed.
 */
package unnamed;

import android.content.Context;

public class LocalInvalidStockException extends LocalException {

	public LocalInvalidStockException(Context context) {
		super(context.getString(AppResources.StringResourceIds.error_message_local_invalid_stock));
	}
}
