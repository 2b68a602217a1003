package unnamed;

/**
 * The server's judgement of a Play Integrity token: VALID, RETRY or another verdict.
 */
public class AppIntegrityResponse {
    @DataField(name = "verdict")
    private String verdict;

    public String getVerdict() {
        return verdict;
    }
}
