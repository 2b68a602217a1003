/*
 * Holds a device's identifier strings as a plain bean, each field tagged with a FieldKey name, and
 * compares them against another instance. The match methods call equals on this object's own
 * value, so that field must be set before comparing; a null value on the other side just yields
 * false.
 */
package unnamed;

public class DeviceIdentifiers {
    @FieldKey(name = "imei")
    private String imei;
    @FieldKey(name = "secondImei")
    private String secondImei;
    @FieldKey(name = "macAddress")
    private String macAddress;
    @FieldKey(name = "ssn")
    private String ssn;
    @FieldKey(name = "asn")
    private String asn;
    @FieldKey(name = "googleAdsId")
    private String googleAdsId;

    public DeviceIdentifiers() {
    }

    public String getImei() {
        return imei;
    }

    public void setImei(final String imei) {
        this.imei = imei;
    }

    public String getSecondImei() {
        return secondImei;
    }

    public void setSecondImei(final String secondImei) {
        this.secondImei = secondImei;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(final String macAddress) {
        this.macAddress = macAddress;
    }

    public String getSsn() {
        return ssn;
    }

    public void setSsn(final String ssn) {
        this.ssn = ssn;
    }

    public String getAsn() {
        return asn;
    }

    public void setAsn(final String asn) {
        this.asn = asn;
    }

    public String getGoogleAdsId() {
        return googleAdsId;
    }

    public void setGoogleAdsId(final String googleAdsId) {
        this.googleAdsId = googleAdsId;
    }

    public boolean matchesImei(final DeviceIdentifiers deviceIdentifiers) {
        // True when this IMEI equals either the other's first or second IMEI: imei "A" against
        // another with imei "B" and secondImei "A" gives true. This object's own secondImei is
        // never consulted.
        return imei.equals(deviceIdentifiers.getImei()) || imei.equals(deviceIdentifiers.getSecondImei());
    }

    public boolean matchesSsn(final DeviceIdentifiers deviceIdentifiers) {
        // Exact, case-sensitive comparison of the two ssn strings.
        return ssn.equals(deviceIdentifiers.getSsn());
    }

    public boolean matchesAsn(final DeviceIdentifiers deviceIdentifiers) {
        return asn.equals(deviceIdentifiers.getAsn());
    }
}
