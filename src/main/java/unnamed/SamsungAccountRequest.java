package unnamed;

/**
 * The payload of user/registered_email: the Samsung account to look up.
 */
public class SamsungAccountRequest {
    @DataField(name = "accessToken")
    private String accessToken;

    @DataField(name = "userId")
    private String userId;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
