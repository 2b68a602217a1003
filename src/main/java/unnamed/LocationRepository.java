package unnamed;

import android.content.Context;

import com.dorbetec.indramayu.core.net.response.AllCity;
import com.dorbetec.indramayu.core.net.response.LocationResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Cities for the offer city filter: the server's city list, the city of a position, and whether
 * a city has offers stored on the device.
 */
public class LocationRepository extends ApiBase {
    private OfferCityDao cityStore;

    public LocationRepository(Context context) {
        super(context);
        cityStore = new OfferCityDao(getAppContext());
    }

    /**
     * The server's city list; when it can't be had, the cities of the stored offers.
     */
    public void loadCities(final ResultCallback<List<String>> callback) {
        createDefaultRequest().getAllCities(new Callback<ApiResponse<AllCity>>() {
            @Override
            public void success(ApiResponse<AllCity> result, Response response) {
                if (result != null && result.getData() != null && result.getData().getCities() != null) {
                    notifySuccess(callback, result.getData().getCities());
                } else {
                    loadStoredCities(callback);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                loadStoredCities(callback);
            }
        });
    }

    private void loadStoredCities(ResultCallback<List<String>> callback) {
        executeAsync(callback, new ValueSupplier<List<String>>() {
            @Override
            public List<String> call() {
                return cityStore.findVisibleCities();
            }
        });
    }

    /**
     * The city the server names for this position (longitude first).
     */
    public void fetchLocation(float longitude, float latitude, final ResultCallback<LocationResponse> callback) {
        if (!checkConnected(callback)) return;

        createDefaultRequest().getLocation(longitude, latitude, new Callback<ApiResponse<LocationResponse>>() {
            @Override
            public void success(ApiResponse<LocationResponse> result, Response response) {
                notifySuccess(callback, result != null ? result.getData() : null);
            }

            @Override
            public void failure(RetrofitError error) {
                notifyError(callback, error);
            }
        });
    }

    /**
     * True when a visible stored offer names this city (case ignored).
     */
    public void checkCityAvailable(final String city, ResultCallback<Boolean> callback) {
        executeAsync(callback, new ValueSupplier<Boolean>() {
            @Override
            public Boolean call() {
                for (String name : cityStore.findVisibleCities()) {
                    if (name != null && name.equalsIgnoreCase(city)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
