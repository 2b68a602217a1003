package unnamed;

/**
 * The session token that UrlUtils encrypts into the ggi_session parameter of outgoing URLs.
 */
public class SessionPayload {
    @DataField(name = "token")
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
