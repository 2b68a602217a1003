/*
 * Keeps one pending merchant rating as six values, all set by the constructor and never changed
 * afterwards by this class. Its redeem code and offer id are the two values that
 * KeyedCollection.Keyed asks of it.
 */
package unnamed;

/**
 * A merchant rating of a claimed voucher, kept until it reaches the server.
 */
public class PendingClaimRecord implements KeyedCollection.Keyed {
    @DataField(name = "redeemCode")
    private String redeemCode;

    @DataField(name = "offerId")
    private String offerId;

    /**
     * A plain int with no range check here, so any value the caller passes is kept as it is.
     */
    @DataField(name = "rating")
    private int rating;

    @DataField(name = "outletId")
    private String outletId;

    @DataField(name = "secretCode")
    private String secretCode;

    @DataField(name = "claimTimestamp")
    private long claimTimestamp;

    /**
     * Takes claimTimestamp last and secretCode fifth, which is not the order OfflineVoucherRecord
     * uses for the same fields.
     */
    public PendingClaimRecord(String redeemCode, String offerId, int rating, String outletId, String secretCode, long claimTimestamp) {
        this.redeemCode = redeemCode;
        this.offerId = offerId;
        this.rating = rating;
        this.outletId = outletId;
        this.secretCode = secretCode;
        this.claimTimestamp = claimTimestamp;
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

    public String getOutletId() {
        return outletId;
    }

    public String getSecretCode() {
        return secretCode;
    }

    public long getClaimTimestamp() {
        return claimTimestamp;
    }
}
