/*
 * Keeps one offline claim as five values, all set by the constructor and never changed afterwards
 * by this class. Its redeem code and offer id are the two values that KeyedCollection.Keyed asks
 * of it.
 */
package unnamed;

/**
 * A voucher claimed offline at an outlet, kept until the claim reaches the server.
 */
public class OfflineVoucherRecord implements KeyedCollection.Keyed {
    @DataField(name = "redeemCode")
    private String redeemCode;

    @DataField(name = "offerId")
    private String offerId;

    @DataField(name = "outletId")
    private String outletId;

    @DataField(name = "claimTimestamp")
    private long claimTimestamp;

    @DataField(name = "secretCode")
    private String secretCode;

    /**
     * The argument order differs from PendingClaimRecord's, which puts rating third and
     * claimTimestamp last, so each caller must match this class's own order.
     */
    public OfflineVoucherRecord(String redeemCode, String offerId, String outletId, long claimTimestamp, String secretCode) {
        this.redeemCode = redeemCode;
        this.offerId = offerId;
        this.outletId = outletId;
        this.claimTimestamp = claimTimestamp;
        this.secretCode = secretCode;
    }

    @Override
    public String getRedeemCode() {
        return redeemCode;
    }

    @Override
    public String getOfferId() {
        return offerId;
    }

    public String getOutletId() {
        return outletId;
    }

    public long getClaimTimestamp() {
        return claimTimestamp;
    }

    public String getSecretCode() {
        return secretCode;
    }
}
