/*
 * Holds one rating given offline: the offer, its redeem code, the score and the time it was given.
 * Each field goes out under its DataField name.
 */
package unnamed;

/**
 * The payload of offer/nps_rate: a queued NPS rating.
 */
public class SyncNpsRequest {
    @DataField(name = "offerId")
    private String offerId;

    @DataField(name = "redeemCode")
    private String redeemCode;

    /**
     * A primitive, so rating and timestamp read 0 until their setters are called.
     */
    @DataField(name = "rating")
    private int rating;

    @DataField(name = "rateTimestamp")
    private long rateTimestamp;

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
}
