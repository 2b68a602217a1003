package unnamed;

/**
 * The data of the registered-email endpoint: the social accounts bound to the Samsung account.
 */
public class EmailCheckResponse {
    @DataField(name = "googleName")
    private String googleName;

    @DataField(name = "facebookName")
    private String facebookName;

    @DataField(name = "bound")
    private boolean bound;

    public String getGoogleName() {
        return googleName;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public boolean isBound() {
        return bound;
    }
}
