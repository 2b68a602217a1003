/*
 * Stand-in for GoogleApiClient.Builder as the older intro used it for Google+ sign-in
 * (play-services-plus is not served; sign-in is not rebuilt). Only the members the intro calls.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClientBuilder {

    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
    private final List<String> apis = new ArrayList<String>();
    private final List<String> scopes = new ArrayList<String>();

    public GoogleApiClientBuilder(Context context) {
        this.context = context;
    }

    public GoogleApiClientBuilder addConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.add(listener);
        return this;
    }

    public GoogleApiClientBuilder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.add(listener);
        return this;
    }

    /**
     * The API name is only stored: build() never passes it on, whereas the Play services builder
     * builds each added API into the client.
     */
    public GoogleApiClientBuilder addApi(String api) {
        apis.add(api);
        return this;
    }

    public GoogleApiClientBuilder addScope(String scope) {
        scopes.add(scope);
        return this;
    }

    public GoogleApiClient build() {
        return new GoogleApiClient(context, callbacks, failedListeners, scopes);
    }
}
