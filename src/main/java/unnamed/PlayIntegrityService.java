/*
 * Fetches a nonce from the server and runs a Play Integrity check with it. checkPlayIntegrity asks
 * the IntegrityManager for a token, sends it to the server's checkAppIntegrity endpoint and
 * reports true only for a VALID verdict, also storing that result in AppPreferences. Two kinds of
 * retry rely on instance fields: a server RETRY verdict re-runs the whole check up to three times,
 * and four token error codes re-run it after a growing delay until the summed delays reach 64000
 * ms. Because those counters live on the instance, overlapping checks on one service object share
 * them.
 */
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityServiceException;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ThreadLocalRandom;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlayIntegrityService extends ApiBase {
    /**
     * Cast to Activity when the success listener is attached, so the service must be built with an
     * Activity context for checkPlayIntegrity to work.
     */
    private Context context;
    private IntegrityManager integrityClient;
    /**
     * Counts server RETRY verdicts: 0 → 1 → 2 → 3 gives three retries, and a fourth RETRY resets
     * it to 0 and reports false. Any other verdict or a server error also resets it.
     */
    private int retryCount = 0;
    /**
     * backoffAttempts is the exponent for the next delay, totalBackoffMillis the sum of delays
     * scheduled so far, and lastBackoffMillis the delay just scheduled; all three are zeroed only
     * on the two give-up paths in the failure listener.
     */
    private int backoffAttempts = 0;
    private long totalBackoffMillis = 0;
    private long lastBackoffMillis = 0;

    public PlayIntegrityService(Context context) {
        super(context);
        this.context = context;
        integrityClient = IntegrityManagerFactory.create(this.context);
    }

    /**
     * Hands the nonce from a successful reply to the callback. No connectivity check is made
     * first, and errors reach notifyFailure as the raw RetrofitError.
     */
    public void requestNonce(ResultCallback<String> callback) {
        createDefaultRequest().getNonce(new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((ApiResponse<NonceResponse>) o, response);
            }

            public void handleResponse(ApiResponse<NonceResponse> httpResultCommon, Response response) {
                notifySuccess(callback, httpResultCommon.getData().getNonce());
            }

            @Override
            public void failure(RetrofitError error) {
                notifyFailure(callback, (Throwable) error);
            }
        });
    }

    /**
     * Returns a uniformly random whole number from 1 to 1000 inclusive, because nextInt's upper
     * bound is exclusive; it is added as jitter to each backoff delay.
     */
    private int resetRequestClient() {
        return ThreadLocalRandom.current().nextInt(1, 1000 + 1);
    }

    public void checkPlayIntegrity(final Long projectNumber, final String nonce, final ResultCallback<Boolean> callback) {
        // The stored validated flag is cleared at the start of every attempt, retries included, so
        // it reads true only after a VALID verdict has come back.
        AnalyticsTracker.trackIntegrityVerdict(context, "play_integrity_request", nonce, null, null, null);
        AppPreferences.getInstance(context).saveIntegrityValidated(false);
        integrityClient.requestIntegrityToken(IntegrityTokenRequest.builder()
                        .setNonce(nonce)
                        .setCloudProjectNumber(projectNumber)
                        .build())
                .addOnSuccessListener((Activity) context, new OnSuccessListener<IntegrityTokenResponse>() {
                    @Override
                    public void onSuccess(IntegrityTokenResponse integrityTokenResponse) {
                        Logger2.log("utility::success get integrity token");
                        IntegrityTokenBody body = new IntegrityTokenBody(integrityTokenResponse.token());
                        createDefaultRequest().checkAppIntegrity(CipherUtils.toRemotePayload(body), new Callback() {
                            @Override
                            public void success(Object o, Response response) {
                                handleResponse((ApiResponse<AppIntegrityResponse>) o, response);
                            }

                            public void handleResponse(ApiResponse<AppIntegrityResponse> httpResultCommon, Response response) {
                                // Verdicts are compared as exact strings; a RETRY starts a fresh
                                // token request with the same nonce, not just a new server call.
                                if (httpResultCommon.getData().getVerdict().equals("RETRY")) {
                                    if (retryCount < 3) {
                                        retryCount++;
                                        checkPlayIntegrity(projectNumber, nonce, callback); // Retry API call
                                    } else {
                                        retryCount = 0;
                                        notifySuccess(callback, false);
                                    }
                                } else {
                                    retryCount = 0; // Reset retry count on successful response
                                    if (httpResultCommon.getData().getVerdict().equals("VALID")) {
                                        AppPreferences.getInstance(context).saveIntegrityValidated(true);
                                    }
                                    notifySuccess(callback, httpResultCommon.getData().getVerdict().equals("VALID"));
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                retryCount = 0; // Reset retry count on error response
                                notifyFailure(callback, (Throwable) error);
                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(final Exception e) {
                        Logger2.log("utility::failed get integrity token : %s", e.getMessage());
                        if (e instanceof IntegrityServiceException) {
                            IntegrityServiceException ie = (IntegrityServiceException) e;
                            // Only these four token error codes are retried with backoff; other
                            // integrity errors fail at once and zero the backoff state.
                            if (ie.getErrorCode() == -8 || ie.getErrorCode() == -12 || ie.getErrorCode() == -100 || ie.getErrorCode() == -102) {
                                if (totalBackoffMillis < 64000) {
                                    // The delay is 2^backoffAttempts ms plus 1–1000 ms of jitter.
                                    // The first retry waits 1 + jitter, the second 2 + jitter, the
                                    // tenth 512 + jitter.
                                    lastBackoffMillis = (long) Math.pow(2, backoffAttempts) + resetRequestClient();
                                    totalBackoffMillis += lastBackoffMillis;
                                    backoffAttempts++;
                                    // Waits on the main looper, not by blocking the thread that
                                    // delivers this failure callback.
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> checkPlayIntegrity(projectNumber, nonce, callback), lastBackoffMillis); // Retry API call
                                } else {
                                    // Once the summed delays have reached 64000 ms, the backoff
                                    // state is zeroed so the next check starts again from a 1 ms
                                    // base, and the token error is reported.
                                    backoffAttempts = 0;
                                    totalBackoffMillis = 0;
                                    lastBackoffMillis = 0;
                                    notifyFailure(callback, (Throwable) e);
                                }
                            } else {
                                backoffAttempts = 0;
                                totalBackoffMillis = 0;
                                lastBackoffMillis = 0;
                                notifyFailure(callback, (Throwable) e);
                            }
                        } else {
                            // Exceptions that are not IntegrityServiceException fail without
                            // touching the backoff counters.
                            notifyFailure(callback, (Throwable) e);
                        }
                    }
                });
    }
}
