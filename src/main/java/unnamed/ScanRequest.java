package unnamed;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Starts a barcode scan from an androidx Fragment. zxing-android-embedded's IntentIntegrator only
 * knows platform and support-library fragments, so this starts the scan intent through the
 * fragment itself: the result then comes back to that fragment's onActivityResult, where
 * {@link IntentIntegrator#parseActivityResult} reads it.
 */
public class ScanRequest extends IntentIntegrator {

    private final Fragment fragment;

    private ScanRequest(Fragment fragment) {
        super(fragment.requireActivity());
        this.fragment = fragment;
    }

    public static ScanRequest forFragment(Fragment fragment) {
        return new ScanRequest(fragment);
    }

    @Override
    protected void startActivityForResult(Intent intent, int code) {
        fragment.startActivityForResult(intent, code);
    }

    @Override
    protected void startActivity(Intent intent) {
        fragment.startActivity(intent);
    }
}
