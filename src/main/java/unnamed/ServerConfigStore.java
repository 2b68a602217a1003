package unnamed;

import android.content.Context;

/**
 * The device identifiers reported to the server with the device registration (IMEI, MAC address,
 * serial and advertising id), read fresh from the device on each call.
 */
public class ServerConfigStore {
    private static ServerConfigStore instance;

    private final Context appContext;

    private ServerConfigStore(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized ServerConfigStore getInstance(Context context) {
        if (instance == null) instance = new ServerConfigStore(context);
        return instance;
    }

    public DeviceIdentifiers readServerConfig() {
        return DeviceInfo2.buildDeviceInfo(appContext);
    }
}
