/*
 * Returns a secret that the library's Crypto helper decodes at runtime from an embedded string.
 */
package unnamed;

import com.dorbetec.library.android.standard.util.Crypto;

public class SecretStrings {
    public static final String getSecret() {
        return Crypto.decode(SecretStrings.class, "EAsbQkH93NzuA/Zi5f9=");
    }
}
