/*
 * fetchDeviceId requests nothing when checkConnected answers false; otherwise it calls the
 * Retrofit endpoint. A reply without data becomes a LocalNetworkFailureException, and a Retrofit
 * failure goes through notifyError. A complete reply passes the numeric identifier to the
 * callback.
 */
package unnamed;

import android.content.Context;

import com.dorbetec.indramayu.core.data.DeviceIdentifierId;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Asks the backend for this device's identifier (GET get_device.json).
 */
public class DeviceIdRepository extends ApiBase {

    public DeviceIdRepository(Context context) {
        super(context);
    }

    public void fetchDeviceId(final ResultCallback<Long> callback) {
        if (!checkConnected(callback)) return;

        createDefaultRequest().getDeviceIdentifier(new Callback<ApiResponse<DeviceIdentifierId>>() {
            @Override
            public void success(ApiResponse<DeviceIdentifierId> response, Response raw) {
                // A missing body and a body without data are both reported as the same local
                // network failure, so the callback never receives a null identifier.
                if (response == null || response.getData() == null) {
                    notifyFailure(callback, new LocalNetworkFailureException(appContext));
                    return;
                }
                notifySuccess(callback, response.getData().getDeviceIdentifierId());
            }

            @Override
            public void failure(RetrofitError error) {
                notifyError(callback, error);
            }
        });
    }
}
