/*
 * Holds one claim made offline: the offer, its redeem code, the outlet and the time of the claim.
 * Each field goes out under the name its DataField annotation gives.
 */
package unnamed;

/**
 * The payload of offer/claim: an offline claim replayed to the server.
 */
public class SyncClaimRequest {
    @DataField(name = "offerId")
    private String offerId;

    @DataField(name = "redeemCode")
    private String redeemCode;

    @DataField(name = "outletId")
    private String outletId;

    /**
     * A primitive, so it reads 0 until setClaimTimestamp is called.
     */
    @DataField(name = "claimTimestamp")
    private long claimTimestamp;

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public void setClaimTimestamp(long claimTimestamp) {
        this.claimTimestamp = claimTimestamp;
    }
}
