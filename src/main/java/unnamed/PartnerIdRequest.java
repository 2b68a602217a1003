package unnamed;

/**
 * The payload of the partner bind and unbind requests.
 */
public class PartnerIdRequest {
    @DataField(name = "partnerId")
    private long partnerId;

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }
}
