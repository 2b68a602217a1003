package unnamed;

/**
 * The data of the nonce endpoint: the nonce a Play Integrity token request is bound to.
 */
public class NonceResponse {
    @DataField(name = "nonce")
    private String nonce;

    public String getNonce() {
        return nonce;
    }
}
