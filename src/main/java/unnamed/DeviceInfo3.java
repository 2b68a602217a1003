/*
 * Reads device and app identifiers: phone device id, hardware serial, Wi-Fi MAC address, carrier
 * name and the app's version code. Each method is static and independent, and each falls back to a
 * fixed value when its source is unavailable. The serial and MAC lookups try several sources in
 * turn, moving on whenever the current result is the placeholder value. The carrier name comes
 * from a fixed table keyed by the digits after the country code.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceInfo3 {
    public static String getDeviceId2(Context context) {
        TelephonyManager telephonyManager = null;
        // From API 23 the phone-state permission is checked at runtime, and without it the method
        // returns null instead of throwing.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    public static String getSerialNumber() {
        String serialNumber = "unknown";
        try {
            // SystemProperties is not public API, so its get(key, default) method is reached
            // through reflection.
            Class<?> c = Class.forName("android.os.SystemProperties");

            Method get = c.getMethod("get", String.class, String.class);

            String serial;
            // From API 26 Build.getSerial needs a permission and throws SecurityException without
            // it, which is mapped to the placeholder value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    serial = Build.getSerial();
                } catch (SecurityException e) {
                    serial = "unknown";
                }
            } else {
                serial = Build.SERIAL;
            }

            // Each system property is tried only while the result is still a placeholder, so the
            // first real serial found wins.
            if (serial.equals("unknown") || serial.equals("00000000000")) {
                serial = (String) (get.invoke(c, "ril.serialnumber", "unknown"));
            }

            if (serial.equals("unknown") || serial.equals("00000000000")) {
                serial = (String) (get.invoke(c, "sys.serialnumber", "unknown"));
            }

            if (serial.equals("unknown") || serial.equals("00000000000")) {
                serialNumber = (String) (get.invoke(c, "ro.serialno", "unknown"));
            } else {
                serialNumber = serial;
            }
        } catch (Exception ignored) {
        }
        // Any reflection failure lands here with "unknown" still set.
        return serialNumber;
    }

    public static String getMacAddress(Context context) {
        String macAddress;
        WifiManager wifiMan;
        WifiInfo wifiInfo = null;
        try {
            wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiMan.getConnectionInfo();
            if (wifiInfo != null) {
                macAddress = wifiInfo.getMacAddress();
            } else {
                // A missing connection info reuses the placeholder value so the interface scan
                // below runs.
                macAddress = "02:00:00:00:00:00";
            }
        } catch (SecurityException e) {
            macAddress = "02:00:00:00:00:00";
        }

        // When the Wi-Fi API gives only the placeholder, the address is read from the wlan0 or
        // eth0 interface.
        if ("02:00:00:00:00:00".equals(macAddress)) {
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    if (intf.getName().equalsIgnoreCase("wlan0") || intf.getName().equalsIgnoreCase("eth0")) {
                        byte[] mac = intf.getHardwareAddress();
                        if (mac == null) {
                            // The first matching interface without a hardware address ends the
                            // search and returns the placeholder.
                            return macAddress;
                        }

                        StringBuilder buf = new StringBuilder();
                        // Each byte becomes two uppercase hex digits plus a colon; for bytes 0A
                        // and FF this gives "0A:FF:", and the next line drops the final colon.
                        for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                        if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                        macAddress = buf.toString();
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        return macAddress;
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tag = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int carrierid;

        try {
            // substring(3) drops the three-digit country code, so an operator code of "12345"
            // yields 45; an empty or short code throws and becomes 0, which matches no case.
            carrierid = Integer.parseInt((tag.getNetworkOperator()).substring(3));

        } catch (Exception e) {
            carrierid = 0;
        }

        switch (carrierid) {

            // keyed by the part of the network operator code after its first three digits

            case 7:
                return "TELKOM FLEXY";

            case 8:
                return "AXIS";

            case 9:
                return "SMART FREN";

            case 10:
                return "TELKOMSEL";

            case 11:
                return "XL";

            case 88:
                return "BOLT";

            case 89:
                return "3";

            case 99:
                return "ESIA";

            case 28:
                return "FREN";

            case 27:
                return "CERIA";

            case 21:
                return "IM3";

            case 20:
                return "TELKOM MOBILE";

            case 995:
            case 996:
                return "KOMSELINDO";

            case 1:
                return "INDOSAT";

            case 3:
                return "STARONE";
        }
        return "UNKNOWN";
    }

    public static int getVersionCode(Context context) {

        int v;
        try {
            v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Integer.MIN_VALUE signals that the package could not be found.
            v = Integer.MIN_VALUE;
        }
        return v;
    }
}
