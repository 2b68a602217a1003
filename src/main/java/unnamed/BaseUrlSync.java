package unnamed;

import android.content.Context;

import com.dorbetec.indramayu.core.net.response.Configuration;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches the web addresses the app opens (news, Samsung e-store, transaction history, e-store
 * cid) from the client configuration endpoint and keeps them in {@link AppPreferences}, where the
 * screens read them when offline.
 */
public class BaseUrlSync extends ApiBase {

    public BaseUrlSync(Context context) {
        super(context);
    }

    /** Fetches the whole configuration (no type) and stores every address in it. */
    public void syncBaseUrls(final ResultCallback<Configuration> callback) {
        fetch(null, new ResultCallback<Configuration>() {
            @Override
            public void onSuccess(Configuration configuration) {
                notifySuccess(callback, configuration);
            }

            @Override
            public void onError(Throwable error) {
                notifyFailure(callback, error);
            }
        });
    }

    /** Fetches the news configuration; reports the news base URL. */
    public void syncNewsUrl(final ResultCallback<String> callback) {
        fetch("news", new ResultCallback<Configuration>() {
            @Override
            public void onSuccess(Configuration configuration) {
                notifySuccess(callback, AppPreferences.getInstance(appContext).getBaseUrlNews());
            }

            @Override
            public void onError(Throwable error) {
                notifyFailure(callback, error);
            }
        });
    }

    /** Fetches the e-store configuration; reports the e-store base URL. */
    public void syncStoreUrl(final ResultCallback<String> callback) {
        fetch("store", new ResultCallback<Configuration>() {
            @Override
            public void onSuccess(Configuration configuration) {
                notifySuccess(callback, AppPreferences.getInstance(appContext).getBaseUrlStore());
            }

            @Override
            public void onError(Throwable error) {
                notifyFailure(callback, error);
            }
        });
    }

    private void fetch(String type, final ResultCallback<Configuration> callback) {
        if (!checkConnected(callback)) return;

        createDefaultRequest().getClientConfiguration(type, new Callback<ApiResponse<Configuration>>() {
            @Override
            public void success(ApiResponse<Configuration> response, Response raw) {
                Configuration configuration = response != null ? response.getData() : null;
                if (configuration == null) {
                    notifyFailure(callback, new LocalNetworkFailureException(appContext));
                    return;
                }
                save(configuration);
                notifySuccess(callback, configuration);
            }

            @Override
            public void failure(RetrofitError error) {
                notifyError(callback, error);
            }
        });
    }

    /** Keeps each address the answer carries; absent ones keep their stored value. */
    private void save(Configuration configuration) {
        AppPreferences preferences = AppPreferences.getInstance(appContext);
        if (configuration.getBaseUrlNews() != null) {
            preferences.saveBaseUrlNews(configuration.getBaseUrlNews());
        }
        if (configuration.getBaseUrlStore() != null) {
            preferences.saveBaseUrlStore(configuration.getBaseUrlStore());
        }
        if (configuration.getUrlTransaction() != null) {
            preferences.saveUrlTransaction(configuration.getUrlTransaction());
        }
        if (configuration.getSamsungDomainCid() != null) {
            preferences.saveSamsungDomainCid(configuration.getSamsungDomainCid());
        }
    }
}
