package unnamed;

/**
 * The payload of user/registered_email: the Samsung account to look up.
 */
public class SamsungAccountRequest {
    @DataField(name = "accessToken")
    private String accessToken;

    @DataField(name = "userId")
    private String userId;

    /** Sign-in only: the account's e-mail address and the sign-in ("google"/"facebook") to bind, when one is chosen. */
    @DataField(name = "email")
    private String email;

    @DataField(name = "mergeType")
    private String mergeType;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMergeType(String mergeType) {
        this.mergeType = mergeType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
