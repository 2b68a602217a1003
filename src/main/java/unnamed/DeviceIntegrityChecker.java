package unnamed;

import android.content.Context;

import com.dorbetec.indramayu.R;

/**
 * Checks that the app may run on this device: automatic date and time must be on (otherwise
 * onError with {@link LocalAutoTimeErrorException}) and the device must not be rooted (otherwise
 * onSuccess(false), with {@link #getErrorMessage()} telling why).
 */
public class DeviceIntegrityChecker {
    private final Context context;
    private String errorMessage;

    public DeviceIntegrityChecker(Context context) {
        this.context = context;
    }

    public void verify(ResultCallback<Boolean> callback) {
        errorMessage = null;
        if (!DeviceInfo2.isAutoTimeEnabled(context)) {
            callback.onError(new LocalAutoTimeErrorException(context.getApplicationContext()));
            return;
        }
        if (DeviceUtils.isRooted(context, RootCheck.IS_ROOTED, RootCheck.CHECK_ROOT_CLOACKING_APP)) {
            errorMessage = context.getString(R.string.error_message_rooted_device);
            callback.onSuccess(false);
            return;
        }
        callback.onSuccess(true);
    }

    /** Why the last verify answered false; null after a passed check. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
