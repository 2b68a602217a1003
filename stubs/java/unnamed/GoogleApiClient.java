/*
 * Stand-in for the Google+ GoogleApiClient of the older intro (play-services-plus is not served;
 * Google+ sign-in is not rebuilt). It stands for the connection to the user's Google account on
 * this device: connect() reports onConnected when the device has a Google account (type
 * "com.google" in AccountManager) and onConnectionFailed(SIGN_IN_REQUIRED) when it has none,
 * on the main thread, as the real client did. Only the members the intro calls.
 */
package unnamed;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public static final String ACCOUNT_TYPE = "com.google";

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final List<String> scopes;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks,
                    List<OnConnectionFailedListener> failedListeners, List<String> scopes) {
        this.context = context.getApplicationContext();
        this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
        this.failedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
        this.scopes = new ArrayList<String>(scopes);
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                if (AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).length > 0) {
                    connected = true;
                    for (ConnectionCallbacks callback : callbacks) {
                        callback.onConnected(null);
                    }
                } else {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** The scopes asked for (the Google+ login scope). */
    public List<String> getScopes() {
        return scopes;
    }
}
