/*
 * Holds the offer id and skip-result flag of an offer/unique_code request, filled through setters
 * only.
 */
package unnamed;

/**
 * The payload of offer/unique_code.
 */
public class OfferUniqueRequest {
    @DataField(name = "offerId")
    private String offerId;

    /**
     * A primitive, so it is false until setSkipResult is called.
     */
    @DataField(name = "skipResult")
    private boolean skipResult;

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setSkipResult(boolean skipResult) {
        this.skipResult = skipResult;
    }
}
