/*
 * Local error whose message is a fixed English literal, not a resource.
 */
package unnamed;

import android.content.Context;

public class SyncErrorException extends LocalException {

    public SyncErrorException(Context context) {
        super("Sync Error Exception");
    }
}
