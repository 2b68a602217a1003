package unnamed;

import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.converter.GsonConverter;

/**
 * Builds the Retrofit 1 services of {@link ApiService}: an OkHttp 2 client (one shared connection
 * pool, timeouts per service) and a Gson converter that reads the app's field-name annotations.
 */
public class ApiClientFactory {

    private static ApiClientFactory instance;

    private OkHttpClient baseClient = new OkHttpClient();

    public static synchronized ApiClientFactory getInstance() {
        if (instance == null) {
            instance = new ApiClientFactory();
        }
        return instance;
    }

    /**
     * Creates a service on {@code baseUrl}. An authorized service sends what {@code interceptor}
     * adds to each request (the session parameters); a non-authorized one sends none. Only typeNo
     * 0 (the app's base URL) exists; the caller resolves it into {@code baseUrl}.
     */
    public synchronized ApiService createService(boolean authorized, String baseUrl, long connectTimeout,
                                                 long readTimeout, RequestInterceptor interceptor,
                                                 RestAdapter.LogLevel logLevel, int typeNo) {
        OkHttpClient client = baseClient.clone();
        client.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        client.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(readTimeout, TimeUnit.MILLISECONDS);

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setClient(new OkClient(client) {
                    // A call without @Body (delete_user, digital_product/cancel) has no body, which
                    // OkHttp refuses for POST and PUT: those get an empty one.
                    @Override
                    public Response execute(Request request) throws IOException {
                        if (request.getBody() == null && ("POST".equals(request.getMethod()) || "PUT".equals(request.getMethod()))) {
                            request = new Request(request.getMethod(), request.getUrl(), request.getHeaders(),
                                    new TypedByteArray("application/json", new byte[0]));
                        }
                        return super.execute(request);
                    }
                })
                .setConverter(new GsonConverter(JsonCodec.gson()))
                .setLogLevel(logLevel);
        if (authorized && interceptor != null) {
            builder.setRequestInterceptor(interceptor);
        }
        return builder.build().create(ApiService.class);
    }

    /**
     * Drops the pooled connections, so the next service starts on fresh ones (after the server
     * refused the session). The services' clients share OkHttp's default pool (none is set here).
     */
    public synchronized void reset() {
        ConnectionPool.getDefault().evictAll();
        baseClient = new OkHttpClient();
    }
}
