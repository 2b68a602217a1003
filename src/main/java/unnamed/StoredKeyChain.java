package unnamed;

import android.content.Context;

import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.keychain.KeyChain;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Base of the app's Conceal key chains: creates random keys and IVs of the config's lengths and
 * keeps the cipher key in memory. Subclasses persist it ({@link SharedPrefsKeyProvider}) and say
 * how a key is written as text (decodeKey/encodeKey).
 */
abstract class StoredKeyChain implements KeyChain {
    private static final int MAC_KEY_LENGTH = 64;

    private final CryptoConfig config;
    private final SecureRandom random = new SecureRandom();

    /** The cipher key once created or loaded. */
    protected byte[] cipherKey;
    /** Whether {@link #cipherKey} holds the key to use. */
    protected boolean initialized;

    private byte[] macKey;

    StoredKeyChain(Context context, CryptoConfig config) {
        this.config = config;
    }

    /**
     * The key in memory; a new random key of the config's length the first time (subclasses
     * store it).
     */
    @Override
    public synchronized byte[] getCipherKey() {
        if (cipherKey == null) {
            cipherKey = newBytes(config.keyLength);
        }
        return cipherKey;
    }

    @Override
    public synchronized byte[] getMacKey() {
        if (macKey == null) {
            macKey = newBytes(MAC_KEY_LENGTH);
        }
        return macKey;
    }

    @Override
    public byte[] getNewIV() {
        return newBytes(config.ivLength);
    }

    @Override
    public synchronized void destroyKeys() {
        if (cipherKey != null) Arrays.fill(cipherKey, (byte) 0);
        if (macKey != null) Arrays.fill(macKey, (byte) 0);
        cipherKey = null;
        macKey = null;
        initialized = false;
    }

    private byte[] newBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    abstract byte[] decodeKey(String keyString);

    abstract String encodeKey(byte[] keyBytes);
}
