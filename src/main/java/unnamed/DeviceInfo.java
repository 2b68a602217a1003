/*
 * A setter-filled holder that the JSON encoder reads through the DataField names, and the whole
 * payload is sent as one body. Only serverConfig has a getter, so it is the one value callers can
 * read back after building.
 */
package unnamed;

/**
 * The device registration payload of provision and update_gcm.
 */
public class DeviceInfo {
    @DataField(name = "osVersion")
    private String osVersion;

    @DataField(name = "manufacturer")
    private String manufacturer;

    @DataField(name = "model")
    private String model;

    /**
     * Holds a DeviceIdentifiers object, so it is encoded as a nested JSON object under
     * "serverConfig" rather than a plain string.
     */
    @DataField(name = "serverConfig")
    private DeviceIdentifiers serverConfig;

    @DataField(name = "idType")
    private String idType;

    @DataField(name = "fcmToken")
    private String fcmToken;

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setServerConfig(DeviceIdentifiers serverConfig) {
        this.serverConfig = serverConfig;
    }

    public DeviceIdentifiers getServerConfig() {
        return serverConfig;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    /**
     * Fields left unset, such as the token, stay null in the payload.
     */
    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
