package unnamed;

/**
 * The payload of auth/app_integrity: the Play Integrity token the server is to judge.
 */
public class IntegrityTokenBody {
    @DataField(name = "token")
    private String token;

    public IntegrityTokenBody(String token) {
        this.token = token;
    }
}
