/*
 * Shares one holder for the device's NFC adapter across the process. It records whether NFC is
 * supported, forwards foreground-dispatch calls to the adapter and opens the NFC settings screen.
 * It also builds a receiver that, on final on/off broadcasts, updates the cached enabled flag and
 * notifies listeners when the flag changes. The instance is created lazily under LOCK and keeps
 * only the application context.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * Manage nfc functionality
 */
public class NfcManager {

    /**
     * Covers NDEF, tag and tech discovery plus the tag-lost action; suitable as the filters
     * argument of enableForegroundDispatch.
     */
    public static final IntentFilter[] NFC_FILTERS = new IntentFilter[]{
            new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
            new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
            new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
            new IntentFilter("android.nfc.action.TAG_LOST")
    };

    private static final IntentFilter ADAPTER_STATE_FILTER = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);

    private static final Object LOCK = new Object();

    private static NfcManager instance;

    private Context appContext;
    private NfcAdapter adapter;

    private boolean supported;
    /**
     * The last state the receiver saw. Comparing it with adapter.isEnabled() means listeners hear
     * only real changes.
     */
    private boolean enabled;

    private ArrayList<NfcStateListener> listeners;
    private BroadcastReceiver stateReceiver;

    private NfcManager(Context context) {
        // Keeping the application context keeps the singleton from holding on to an Activity.
        appContext = context.getApplicationContext();
        listeners = new ArrayList<>();
        // The adapter is looked up only when the feature is present and otherwise stays null.
        // Every method that uses it checks for null first, and the receiver is built only when it
        // exists.
        if (appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            adapter = NfcAdapter.getDefaultAdapter(appContext);
        }
        if (adapter != null) {
            supported = true;
            createAdapterStateReceiver();
            enabled = adapter.isEnabled();
        }
    }

    public static NfcManager getInstance(Context context) {
        // Synchronizing means concurrent first calls still build a single instance. Later calls
        // ignore their context argument.
        synchronized (LOCK) {
            if (instance == null)
                instance = new NfcManager(context);
        }
        return instance;
    }

    public boolean isSupported() {
        return this.supported;
    }

    public boolean isEnabled() {
        // Reads the adapter directly rather than the cached enabled field; false when there is no
        // adapter.
        return adapter == null ? false : adapter.isEnabled();
    }

    public void enableForegroundDispatch(Activity activity, PendingIntent intent, IntentFilter[] filters, String[][] techLists) {
        // Throws rather than ignoring the call, so callers should check isSupported first.
        if (adapter == null) throw new IllegalStateException("This device doesn't have nfc support");
        adapter.enableForegroundDispatch(activity, intent, filters, techLists);
    }

    public void disableForegroundDispatch(Activity activity) {
        if (adapter == null) throw new IllegalStateException("This device doesn't have nfc support");
        adapter.disableForegroundDispatch(activity);
    }

    public static void openNfcSettings(Context context) {
        // ACTION_NFC_SETTINGS exists from Jelly Bean on; earlier versions open the wireless
        // settings instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            context.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
        } else {
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    private void createAdapterStateReceiver() {
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 stands for a missing extra. Transitional states fail this test, so listeners
                // see only on and off.
                int newState = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, -1);
                if (newState == NfcAdapter.STATE_ON || newState == NfcAdapter.STATE_OFF) {
                    // The comparison with the cached flag keeps duplicate broadcasts from
                    // notifying listeners twice.
                    if (enabled != adapter.isEnabled()) {
                        enabled = adapter.isEnabled();
                        for (NfcStateListener listener : listeners)
                            listener.onStateChanged(enabled);
                    }
                }
            }
        };
    }

    public interface NfcStateListener {
        void onStateChanged(boolean state);
    }

}
