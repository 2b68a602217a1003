/*
 * Carries the session, offer, offer type, redeem data and transaction id of an offer/redeem
 * request. All five are Strings set one by one, and any that is not set stays null.
 */
package unnamed;

/**
 * The payload of offer/redeem.
 */
public class RedeemRequest {
    /**
     * The session id travels in this payload as well, as a field of its own.
     */
    @DataField(name = "sessionId")
    private String sessionId;

    @DataField(name = "offerId")
    private String offerId;

    @DataField(name = "offerTypeId")
    private String offerTypeId;

    @DataField(name = "redeemData")
    private String redeemData;

    @DataField(name = "transactionId")
    private String transactionId;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setOfferTypeId(String offerTypeId) {
        this.offerTypeId = offerTypeId;
    }

    public void setRedeemData(String redeemData) {
        this.redeemData = redeemData;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
