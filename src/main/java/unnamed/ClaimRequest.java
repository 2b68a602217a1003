/*
 * A setter-only holder: callers fill the five values and the JSON encoder reads the private fields
 * under their DataField names. A field that is never set stays null.
 */
package unnamed;

/**
 * The payload of an e-commerce claim of a voucher at an outlet.
 */
public class ClaimRequest {
    /**
     * The wire name comes from the annotation, so renaming the Java field does not change the
     * JSON.
     */
    @DataField(name = "accessToken")
    private String accessToken;

    @DataField(name = "redeemCode")
    private String redeemCode;

    @DataField(name = "secretCode")
    private String secretCode;

    @DataField(name = "offerId")
    private String offerId;

    @DataField(name = "outletId")
    private String outletId;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public void setSecretCode(String secretCode) {
        this.secretCode = secretCode;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }
}
