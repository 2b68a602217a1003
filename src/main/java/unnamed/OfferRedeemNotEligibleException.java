/*
 * Server error with the localized offer-not-eligible message; callers can tell it from the
 * ineligible error only by its class.
 */
package unnamed;

import android.content.Context;

import retrofit.RetrofitError;

public class OfferRedeemNotEligibleException extends RetrofitServerException {

    public OfferRedeemNotEligibleException(RetrofitError cause, Context context) {
        super(cause, context.getString(AppResources.StringResourceIds.error_message_offer_redeem_not_eligible));
    }
}
