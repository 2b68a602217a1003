/*
 * Holds one merchant rating given offline: the offer, its redeem code, the score, the time, the
 * outlet and a secret code. Each field goes out under its DataField name.
 */
package unnamed;

/**
 * The payload of offer/merchant_rate: a queued merchant rating.
 */
public class SyncRateRequest {
    @DataField(name = "offerId")
    private String offerId;

    @DataField(name = "redeemCode")
    private String redeemCode;

    /**
     * The int and long fields read 0 when their setters are not called, while the unset String
     * fields stay null.
     */
    @DataField(name = "rating")
    private int rating;

    @DataField(name = "rateTimestamp")
    private long rateTimestamp;

    @DataField(name = "outletId")
    private String outletId;

    @DataField(name = "secretCode")
    private String secretCode;

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setRateTimestamp(long rateTimestamp) {
        this.rateTimestamp = rateTimestamp;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public void setSecretCode(String secretCode) {
        this.secretCode = secretCode;
    }
}
