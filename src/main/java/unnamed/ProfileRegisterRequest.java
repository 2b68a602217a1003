/*
 * Carries email, phone number, password, partner id and time zone in one payload. Each field is
 * set separately, and any setter that is not called leaves its field null.
 */
package unnamed;

/**
 * The contact data and password completing a profile, sent with the profile update (PUT user/me).
 */
public class ProfileRegisterRequest {
    @DataField(name = "emailAddress")
    private String emailAddress;

    @DataField(name = "phoneNumber")
    private String phoneNumber;

    @DataField(name = "password")
    private String password;

    /**
     * Partner id and time zone are String fields, the same as in ProfileUpdateRequest and
     * ProfileFetchRequest, so one set of values fills all three payloads.
     */
    @DataField(name = "partnerId")
    private String partnerId;

    @DataField(name = "timeZone")
    private String timeZone;

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
