/*
 * Encrypts and decrypts bytes and UTF-8 strings with a Conceal Crypto whose 256-bit key is kept by
 * SharedPrefsKeyProvider, tying every ciphertext to an Entity built from the master key. One
 * process-wide instance is created lazily on the first getInstance call. The string methods wrap
 * the byte methods: encrypt turns UTF-8 bytes into ciphertext and then Base64 text, and decrypt
 * undoes those steps in reverse order.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Wrapper for {@link Crypto}, and {@link SharedPrefsKeyProvider}
 */
public class CryptoHelper implements StringCipher {
    /**
     * Set by the first getInstance call; later calls return it whatever context or master key they
     * pass.
     */
    private static CryptoHelper instance;
    private SharedPrefsKeyProvider keyProvider;
    private Crypto crypto;
    private Entity entity;
    private Context context;

    private CryptoHelper(Context context, String masterKey) {
        this.context = context;
        keyProvider = new SharedPrefsKeyProvider(this.context, CryptoConfig.KEY_256);
        crypto = AndroidConceal.get().createDefaultCrypto(keyProvider);
        // Decryption must use the same entity as encryption, so data written under one master key
        // does not decrypt under another.
        entity = Entity.create(masterKey);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized CryptoHelper getInstance(Context c, String masterKey) {
        if (instance == null) {
            instance = new CryptoHelper(c, masterKey);
        }
        return instance;
    }

    public boolean isKeyStored() {
        // True only when a key is stored and the stream-only marker is absent.
        return keyProvider.hasStoredKey();
    }

    /**
     * Encrypts bytes
     */
    public byte[] encryptBytes(byte[] bytes) throws CryptoInitializationException, KeyChainException, IOException {
        return crypto.encrypt(bytes, entity);
    }

    /**
     * Encrypts string and encodes to base64
     */
    @Override
    public String encrypt(String string) throws CryptoInitializationException, KeyChainException, IOException {
        byte[] encrypted = encryptBytes(string.getBytes(Charset.forName("UTF-8")));
        // Base64.DEFAULT wraps long output with line breaks; decrypt decodes with the same flag,
        // which accepts them.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * Decrypts bytes
     */
    public byte[] decryptBytes(byte[] bytes) throws CryptoInitializationException, KeyChainException, IOException {
        return crypto.decrypt(bytes, entity);
    }

    /**
     * Decodes string and decrypts it
     */
    @Override
    public String decrypt(String string) throws CryptoInitializationException, KeyChainException, IOException {
        byte[] decoded = Base64.decode(string, Base64.DEFAULT);
        byte[] decrypted = decryptBytes(decoded);
        return new String(decrypted, Charset.forName("UTF-8"));
    }
}
