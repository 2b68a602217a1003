/*
 * Keeps one NPS rating as four values, all set by the constructor and never changed afterwards by
 * this class. Its redeem code and offer id are the two values that KeyedCollection.Keyed asks of
 * it.
 */
package unnamed;

/**
 * An NPS rating of a voucher, kept until it reaches the server.
 */
public class RateRecord implements KeyedCollection.Keyed {
    @DataField(name = "redeemCode")
    private String redeemCode;

    @DataField(name = "offerId")
    private String offerId;

    @DataField(name = "rating")
    private int rating;

    @DataField(name = "rateTimestamp")
    private long rateTimestamp;

    /**
     * Rating and time are stored as given; the rating's range and the timestamp's unit are the
     * caller's to choose.
     */
    public RateRecord(String redeemCode, String offerId, int rating, long rateTimestamp) {
        this.redeemCode = redeemCode;
        this.offerId = offerId;
        this.rating = rating;
        this.rateTimestamp = rateTimestamp;
    }

    @Override
    public String getRedeemCode() {
        return redeemCode;
    }

    @Override
    public String getOfferId() {
        return offerId;
    }

    public int getRating() {
        return rating;
    }

    public long getRateTimestamp() {
        return rateTimestamp;
    }
}
