/*
 * Loads the native library, supplies the CryptoHelper master key, and reports whether encrypted
 * storage is usable.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class SecurityUtils {
    public static void loadNativeLibrary() {
        try {
            // A load failure is swallowed, so callers go on without the native code.
            System.loadLibrary("sto");
        } catch (Exception | UnsatisfiedLinkError e) {
            // go on
        }
    }

    public static boolean isSupported(Context context) {
        // The CryptoHelper is built, if needed, before the API 18 check, and both conditions must
        // hold.
        return CryptoHelper.getInstance(context, getKey())
                .isKeyStored() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static final String getKey() {
        return SecretStrings.getSecret();
    }
}
