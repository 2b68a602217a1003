/*
 * Server error using the offer-not-eligible message; it shows the same text as the not-eligible
 * error and differs only by type.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class OfferRedeemIneligibleException extends RetrofitServerException {

    public OfferRedeemIneligibleException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_offer_redeem_not_eligible));
    }

}
