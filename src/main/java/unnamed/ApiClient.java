package unnamed;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Blocking calls of the older sync service, which runs them one after another on its own worker
 * thread and reads a failure as a {@link RetrofitError}. The requests are the app's
 * {@link ApiService} ones (with the session); a call waits for its answer, which Retrofit delivers
 * on its callback executor, so it must not run on that executor's thread (the main thread).
 */
public class ApiClient {

    private final Context appContext;

    private ApiClient(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static ApiClient getInstance(Context context) {
        return new ApiClient(context);
    }

    /** DELETE user/inbox/{id}: returns the server's result, or throws its RetrofitError. */
    public ApiResult deleteInbox(long inboxId) {
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] outcome = new Object[1];
        ApiBase.createRequest(appContext).deleteInboxMessage(inboxId, new Callback<ApiResult>() {
            @Override
            public void success(ApiResult result, Response response) {
                outcome[0] = result;
                done.countDown();
            }

            @Override
            public void failure(RetrofitError error) {
                outcome[0] = error;
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw RetrofitError.unexpectedError(null, e);
        }
        if (outcome[0] instanceof RetrofitError) {
            throw (RetrofitError) outcome[0];
        }
        return (ApiResult) outcome[0];
    }
}
