package unnamed;

import android.content.Context;

import com.dorbetec.indramayu.R;

/**
 * The intro's device checks: a rooted device is not allowed, and a login needs a network; the
 * message of the last failed network check.
 */
public class DeviceChecker {

    private final Context context;
    private String errorMessage;

    public DeviceChecker(Context context) {
        this.context = context;
    }

    public boolean isDeviceAllowed() {
        return !DeviceUtils.isRooted(context, RootCheck.IS_ROOTED, RootCheck.CHECK_ROOT_CLOACKING_APP);
    }

    public boolean isNetworkValid() {
        boolean connected = ConnectivityUtil.isConnected(context);
        errorMessage = connected ? null : context.getString(R.string.network_error);
        return connected;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
