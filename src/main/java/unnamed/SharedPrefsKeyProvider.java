/*
 * Keeps the Conceal cipher key in private SharedPreferences, encrypted with KeyStoreCipher and
 * Base64-encoded. On the first getCipherKey, if the "_secured" flag is unset, a key is taken from
 * the StoredKeyChain parent, encrypted, stored, and flagged. The first call also loads and
 * decrypts the stored key into the inherited cipherKey field, and the initialized flag makes later
 * calls return that cached value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.crypto.CryptoConfig;

/**
 * A key provider that uses {@link Context#getSharedPreferences(String, int)}
 * to store the key.
 */
class SharedPrefsKeyProvider extends StoredKeyChain {
    private final String keyName;
    private final Context context;
    private final SharedPreferences prefs;
    private final CryptoConfig config;

    public SharedPrefsKeyProvider(Context context, CryptoConfig config) {
        super(context, config);
        prefs = context.getSharedPreferences(prefsName(config), Context.MODE_PRIVATE);
        this.config = config;
        this.context = context;
        keyName = "cipher_key";
    }

    private static String prefsName(CryptoConfig config) {
        // KEY_128 uses the file "crypto", and any other config appends its string form after
        // "crypto.".
        return config == CryptoConfig.KEY_128 ? "crypto" : "crypto." + config;
    }

    public boolean hasStoredKey() {
        // A key saved only for streaming use does not count as stored.
        return prefs.contains(keyName) && !prefs.contains("is_cipher_key_stream_only");
    }

    @Override
    public synchronized byte[] getCipherKey() {
        // Saving happens once per preferences file, as the flag persists across runs.
        if (!isSecured(keyName)) {
            saveKey(keyName);
        }
        if (!initialized) {
            cipherKey = loadKey(keyName, config.keyLength);
        }
        initialized = true;
        return cipherKey;
    }

    private boolean isSecured(String key) {
        return prefs.getBoolean(key + "_secured", false);
    }

    private byte[] loadKey(String keyName, int size) {
        String keyString = prefs.getString(keyName, null);
        if (keyString == null) {
            // No stored string means the save could not encrypt, so the key comes from the parent
            // chain.
            return super.getCipherKey();
        }
        try {
            return KeyStoreCipher.getInstance(context).decryptBytes(decodeKey(keyString));
        } catch (Exception e) {
            // If decryption fails, the decoded bytes themselves are used, matching a key that was
            // stored without encryption.
            return decodeKey(keyString);
        }
    }

    private void saveKey(String keyName) {
        cipherKey = super.getCipherKey();
        SharedPreferences.Editor editor = prefs.edit();
        try {
            byte[] encrypted = KeyStoreCipher.getInstance(context).encryptBytes(cipherKey);
            editor.putString(keyName, encodeKey(encrypted));
        } catch (Exception e) {
            // On failure no key string is written, but the flag below is still set, so loadKey
            // falls back to the parent.
            e.printStackTrace();
        }
        editor.putBoolean(keyName + "_secured", true);
        // commit writes synchronously, so the flag is on disk before the key is loaded.
        editor.commit();
    }

    @Override
    byte[] decodeKey(String keyString) {
        return keyString == null ? null : Base64.decode(keyString, Base64.DEFAULT);
    }

    @Override
    String encodeKey(byte[] keyBytes) {
        return keyBytes == null ? null : Base64.encodeToString(keyBytes, Base64.DEFAULT);
    }
}
