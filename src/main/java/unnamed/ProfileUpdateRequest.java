/*
 * Carries the first and last name, time zone and partner id that the profile update sends; any
 * setter left uncalled leaves its field null.
 */
package unnamed;

/**
 * The payload of the profile update (PUT user/me).
 */
public class ProfileUpdateRequest {
    @DataField(name = "firstName")
    private String firstName;

    @DataField(name = "lastName")
    private String lastName;

    /**
     * Time zone is a plain String with no format check here.
     */
    @DataField(name = "timeZone")
    private String timeZone;

    @DataField(name = "partnerId")
    private String partnerId;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
}
