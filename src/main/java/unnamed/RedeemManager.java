/*
 * Submits offer redemptions to the backend and updates cached points and offer stock from the
 * result. Both submitRedeem overloads call postRedeem; the shorter one passes no redeem code or
 * transaction id. postRedeem builds the request around the stored session id. On success the
 * returned total points are stored. On failure the HTTP status, and for 400 the code in the error
 * body, choose which exception reaches the callback.
 */
package unnamed;

import android.content.Context;

import com.dorbetec.indramayu.core.data.RedeemData;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RedeemManager extends ApiBase {

    /**
     * Initialised after super(context) has run, so appContext is already set; it is used only on a
     * 410 response.
     */
    private OfferDao offerCache = new OfferDao(appContext);

    public RedeemManager(Context context) {
        super(context);
    }

    public void submitRedeem(String offerId, String offerTypeId, ResultCallback<Void> callback) {
        postRedeem(offerId, offerTypeId, null, null, callback);
    }

    public void submitRedeem(String offerId, String offerTypeId, String redeemCode, String transactionId, ResultCallback<Void> callback) {
        postRedeem(offerId, offerTypeId, redeemCode, transactionId, callback);
    }

    private void postRedeem(final String offerId, String offerTypeId, String redeemData, String extraField, final ResultCallback<Void> callback) {
        Logger2.log("submit redeem called");
        if (!checkConnected(callback)) {
            return;
        }

        RedeemRequest redeemRequest = new RedeemRequest();
        // A session has to be stored already, since getSession's result is used without a null
        // check.
        redeemRequest.setSessionId(AppPreferences.getInstance(getAppContext()).getSession().getSessionId());
        redeemRequest.setOfferId(offerId);
        redeemRequest.setOfferTypeId(offerTypeId);
        redeemRequest.setRedeemData(redeemData);
        redeemRequest.setTransactionId(extraField);
        Logger2.log("submitRedeem, offer id: " + offerId
                + ", pid : " + offerTypeId + ", redeem data : " + redeemData);

        ApiService api = createDefaultRequest();
        api.redeemOffer(CipherUtils.toRemotePayload(redeemRequest), new Callback<ApiResponse<RedeemData>>() {
            @Override
            public void success(ApiResponse<RedeemData> result, Response response) {
                // Success is reported even when the body or data is null; the stored points are
                // then left unchanged.
                if (result != null && result.getData() != null) {
                    RedeemData redeem = result.getData();
                    AppPreferences.getInstance(getAppContext()).savePoints(redeem.getTotalSpoint());
                }
                notifySuccess(callback, null);
            }

            @Override
            public void failure(RetrofitError error) {
                /*
                 * Besides reporting the error, a 410 status means the cache and the server are out
                 * of sync, so the quantity left of the offer in the cache is set to zero.
                 */
                if (error == null || error.getResponse() == null) {
                    // A null error returns without notifying the callback; an error without an
                    // HTTP response is passed on unchanged.
                    if (error != null) {
                        notifyError(callback, error);
                    }
                    return;
                }

                int errorCode = error.getResponse().getStatus();
                Logger2.log("submit redeem hit api failure, error code: " + errorCode);
                // 400 is mapped from the error body, 410 is handled as described above, and every
                // other status goes to notifyError.
                switch (errorCode) {
                    case 400:
                        notifyFailure(callback, toRedeemException(error));
                        return;
                    case 410:
                        offerCache.updateRedeemCodeLeft(offerId, 0);
                        notifyFailure(callback, new ChildPairedWithOtherDeviceException(appContext));
                        return;
                }

                notifyError(callback, error);
            }

            // An error body that cannot be parsed falls back to BadRequestException. Codes 300105,
            // 300106 and 300109 map to the three named exceptions, and any other code also gives
            // BadRequestException.
            private Exception toRedeemException(RetrofitError e) {
                Exception exception = null;
                ApiResult errorResult = parseErrorBody(e);

                if (errorResult == null) {
                    exception = new BadRequestException(e, appContext);
                    return exception;
                }

                switch (errorResult.getCode()) {
                    case 300105:
                        exception = new OfferRedeemNotEligibleException(e, appContext);
                        break;
                    case 300106:
                        exception = new OfferRedeemIneligibleException(e, appContext);
                        break;
                    case 300109:
                        exception = new InvalidAppIntegrityException(e, appContext);
                        break;
                    default:
                        exception = new BadRequestException(e, appContext);
                }
                return exception;
            }
        });
    }
}
