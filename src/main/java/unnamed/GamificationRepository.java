package unnamed;

import android.content.Context;

import com.dorbetec.indramayu.core.data.Gamification;

import java.util.Collections;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The stamp card of a gamification offer: the server's stamp activity, kept in GamificationDao
 * (keyed by the offer id, which the stored row carries as its message).
 */
public class GamificationRepository extends ApiBase {
    private GamificationDao gamificationStore;

    public GamificationRepository(Context context) {
        super(context);
        gamificationStore = new GamificationDao(getAppContext());
    }

    /**
     * The stored stamp card of the offer; null when none is stored yet.
     */
    public void getGamification(final String offerId, ResultCallback<Gamification> callback) {
        executeAsync(callback, new ValueSupplier<Gamification>() {
            @Override
            public Gamification call() {
                return gamificationStore.findByOfferId(offerId);
            }
        });
    }

    /**
     * Posts the offer's stamp activity, stores the card the server returns and hands it on.
     */
    public void syncGamification(final String offerId, final ResultCallback<Gamification> callback) {
        if (!checkConnected(callback)) return;

        createDefaultRequest().stampActivity(CipherUtils.toRemotePayload(Collections.singletonMap("offerId", offerId)),
                new Callback<ApiResponse<Gamification>>() {
                    @Override
                    public void success(ApiResponse<Gamification> result, Response response) {
                        if (result == null || result.getData() == null) {
                            notifyFailure(callback, new LocalInvalidResponseException(appContext));
                            return;
                        }
                        final Gamification gamification = result.getData();
                        gamification.setMessage(offerId);
                        executeAsync(callback, new ValueSupplier<Gamification>() {
                            @Override
                            public Gamification call() {
                                gamificationStore.upsertGamification(gamification);
                                return gamification;
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        notifyError(callback, error);
                    }
                });
    }
}
