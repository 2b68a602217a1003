/*
 * Gathers device identifiers and device state. buildDeviceInfo fills a DeviceIdentifiers entity
 * from up to two IMEI or device IDs, the wlan0 MAC address, a serial number read from system
 * properties, the OS serial and the advertising ID. The advertising ID is only read from
 * AppPreferences, so fetchAdvertisingIdAsync must have stored it earlier. Most lookups swallow
 * exceptions and leave null or an empty string in place. The remaining methods report the standby
 * bucket, check SIM and phone type, read the auto-time setting and the app's version, and compare
 * it with a server update.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorbetec.indramayu.core.data.AppUpdate;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceInfo2 {
    /**
     * Any exception, such as SecurityException without phone-state permission, discards the whole
     * list and returns null instead of a partial result. Callers treat null like an empty list.
     */
    public static List<String> getDeviceIds(Context context) {
        List<String> deviceIds = new ArrayList<>();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // API 26 and above read per-slot IMEIs; older versions use per-slot getDeviceId. Slot
            // 1 is queried even on single-SIM devices and simply yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (telephonyManager.getImei(0) != null)
                    deviceIds.add(telephonyManager.getImei(0));
                if (telephonyManager.getImei(1) != null)
                    deviceIds.add(telephonyManager.getImei(1));
            } else {
                if (telephonyManager.getDeviceId(0) != null)
                    deviceIds.add(telephonyManager.getDeviceId(0));
                if (telephonyManager.getDeviceId(1) != null)
                    deviceIds.add(telephonyManager.getDeviceId(1));
            }
            return deviceIds;
        } catch (Exception exception) {
        }
        return null;
    }

    public static void reportAppStandbyBucket(final Context context){
        // getAppStandbyBucket exists from API 28; on older versions nothing is reported.
        if (Build.VERSION.SDK_INT >= 28) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            int appStandbyBucket = usageStatsManager.getAppStandbyBucket();
            // Bucket values not listed in the switch keep the default label "active".
            String label = "active";
            switch (appStandbyBucket) {
                case UsageStatsManager.STANDBY_BUCKET_ACTIVE:
                    label = "active";
                    break;
                case UsageStatsManager.STANDBY_BUCKET_WORKING_SET:
                    label = "working_set";
                    break;
                case UsageStatsManager.STANDBY_BUCKET_FREQUENT:
                    label = "frequent";
                    break;
                case UsageStatsManager.STANDBY_BUCKET_RARE:
                    label = "rare";
                    break;
                case UsageStatsManager.STANDBY_BUCKET_RESTRICTED:
                    label = "restricted";
                    break;
            }
            AnalyticsTracker.trackAppBucket(context, "app_bucket", label);
        }
    }

    public static DeviceIdentifiers buildDeviceInfo(Context context){
        DeviceIdentifiers entity = new DeviceIdentifiers();

        List<String> deviceIds = getDeviceIds(context);
        String macAddress = getWlanMacAddress();
        String serialNumber = getSerialNumber();

        String googleAdsId = AppPreferences.getInstance(context).getGoogleAdsId();
        String asNumber = null;
        try {
            // Build.getSerial needs permission from API 28 on; a SecurityException leaves asNumber
            // null.
            if (Build.VERSION.SDK_INT > 27) {
                asNumber = Build.getSerial();
            } else {
                asNumber = Build.SERIAL;
            }
        } catch (Exception e){
        }

        // The first two IDs fill the IMEI and second-IMEI fields; with none, the IMEI is set to
        // null explicitly.
        if (deviceIds != null && !deviceIds.isEmpty()) {
            if (deviceIds.size() > 1) {
                entity.setImei(deviceIds.get(0));
                entity.setSecondImei(deviceIds.get(1));
            } else {
                entity.setImei(deviceIds.get(0));
            }
        } else {
            entity.setImei((String) null);
        }
        
        entity.setMacAddress(macAddress);
        entity.setAsn(asNumber);
        entity.setSsn(serialNumber);
        entity.setGoogleAdsId(googleAdsId);
        return entity;
    }

    /**
     * Tries ril.serialnumber, sys.serialnumber, ro.serialno and ro.boot.serialno, then the OS
     * serial. A value counts as missing when it is "unknown" in any case, eleven zeros or empty.
     * The last value is accepted unless it is "unknown" or zeros, so an empty result is possible.
     * If an exception is thrown, "" is returned.
     */
    public static String getSerialNumber() {
        String serialNumber = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);

            String propName = "ril.serialnumber";
            // SystemProperties.get is static, so the receiver argument is ignored; the empty
            // string is the default for an absent property.
            String value = (String) get.invoke(c, propName, "");
            if (value.equalsIgnoreCase("unknown") || value.equals("00000000000") || value.equals("")) {
                propName = "sys.serialnumber";
                value = (String) get.invoke(c, propName, "");
            }
            if (value.equalsIgnoreCase("unknown") || value.equals("00000000000") || value.equals("")) {
                value = (String)get.invoke(c, "ro.serialno", "");
            }
            if (value.equalsIgnoreCase("unknown") || value.equals("00000000000") || value.equals("")) {
                value = (String)get.invoke(c, "ro.boot.serialno", "");
            }

            if (value.equalsIgnoreCase("unknown") || value.equals("00000000000") || value.equals("")) {
                if (Build.VERSION.SDK_INT > 27) {
                    value = Build.getSerial();
                } else {
                    value = Build.SERIAL;
                }
            }

            if (!value.equalsIgnoreCase("unknown") && !value.equals("00000000000")) {
                serialNumber = value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNumber;
    }

    /**
     * Only the interface named wlan0 is read. Bytes 0x0a and 0x1b become "0A:1B". Returns null
     * when there is no such interface, no hardware address, or an exception.
     */
    private static String getWlanMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:",b));
                }

                if (res1.length() > 0) {
                    // Drops the colon left after the last byte.
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();

        // Stays true for READY and for any state not listed, such as a state code added in later
        // API levels.
        boolean result = true;

        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // SIM card is absent.
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                result = false;
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED: // need code to unlock.
                result = false;
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED: // need code to unlock.
                result = false;
                break;
            case TelephonyManager.SIM_STATE_READY: // SIM card is ready.
                result = true;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }

        return result;
    }

    public static boolean isPhoneTypeNone(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    @SuppressLint("NewApi")
    public static boolean isAutoTimeEnabled(Context context) {
        // A missing setting counts as 0, which means off.
        boolean autoTimeEnabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) > 0;
        return autoTimeEnabled;
    }

    public static int getVersionCode(Context context) {
        // Integer.MIN_VALUE signals a failed lookup; it is below any server code, so
        // isUpdateAvailable then returns true.
        int versionCode = Integer.MIN_VALUE;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionName;
    }

    public static boolean isPlayServicesAvailable(Context context) {
        // 0 is ConnectionResult.SUCCESS; any other status, including one the user could fix, gives
        // false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    public static boolean isUpdateAvailable(Context context, AppUpdate appUpdate) {
        // A non-numeric server code throws NumberFormatException to the caller. For server "42"
        // and installed 41 the result is true.
        final int serverVersionCode = Integer.parseInt(appUpdate.getAppVersionCode());
        final int appVersionCode = getVersionCode(context);
        return (appVersionCode < serverVersionCode);
    }

    public static void fetchAdvertisingIdAsync(final Context context) {
        // Runs the blocking advertising-ID lookup in doInBackground and stores the result in
        // onPostExecute on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return this.loadAdvertisingId(params);
            }

            protected String loadAdvertisingId(Void... params) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException exception) {
                    exception.printStackTrace();
                } catch (GooglePlayServicesRepairableException exception) {
                    exception.printStackTrace();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
                String adId;
                // Any lookup failure ends with a null ID rather than an exception.
                if (adInfo != null) {
                    try {
                        adId = adInfo.getId();
                    } catch (NullPointerException exception) {
                        exception.printStackTrace();
                        adId = null;
                    }
                } else {
                    adId = null;
                }
                return adId;
            }

            @Override
            protected void onPostExecute(String result) {
                this.storeAdvertisingId(result);
            }

            protected void storeAdvertisingId(String result) {
                // Null is saved as well, replacing any ID stored before.
                AppPreferences.getInstance(context).saveGoogleAdsId(result);
            }
        }.execute();
    }
}
