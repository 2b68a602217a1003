/*
 * Carries the account access token, time zone and partner id that are sent to sign in and fetch
 * the profile; any setter left uncalled leaves its field null.
 */
package unnamed;

/**
 * The payload of the Samsung account login, which returns the profile.
 */
public class ProfileFetchRequest {
    @DataField(name = "accessToken")
    private String accessToken;

    @DataField(name = "timeZone")
    private String timeZone;

    /**
     * A String here, while PartnerIdRequest holds its partner id as a long.
     */
    @DataField(name = "partnerId")
    private String partnerId;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
}
