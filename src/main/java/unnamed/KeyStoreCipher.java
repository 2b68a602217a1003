/*
 * Encrypts and decrypts strings and byte arrays with AES, keeping the key material in the Android
 * keystore under aliases derived from the app's package name. A single instance from getInstance
 * makes sure the RSA pair and AES key exist when it is built. On M and later the AES key lives in
 * the keystore. Below M, a random AES key is wrapped with the RSA public key and kept
 * Base64-encoded in private shared preferences. Encrypted output is a fixed marker prefix, the
 * 16-byte IV and the CBC ciphertext. On decryption, input with the marker goes to AES and anything
 * else goes to RSA.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * A convenience class to access the Android keystore for encryption and decryption of strings.
 * This class employs an RSA key for encryption and decryption of an AES key. The AES key is used
 * to encrypt and decrypt data itself.
 * <p>
 * From Android M and above, the library uses the
 * <a href="https://developer.android.com/reference/android/security/keystore/android/security/keystore/package-summary.html">new KeyStore APIs</a>
 */
public class KeyStoreCipher implements StringCipher {
    /**
     * Lazily created singleton. The Context from the first getInstance call is kept, and contexts
     * passed to later calls are ignored.
     */
    private static KeyStoreCipher instance;
    private final Context context;
    private final String rsaAlias;
    private final String aesAlias;
    private final SharedPreferences preferences;

    /**
     * Failures during key setup are printed and swallowed, so the constructor never throws.
     * getKeyStore and getSecretKey (on M and later) create a missing key again on later calls.
     */
    private KeyStoreCipher(Context context) {
        this.context = context;
        // The RSA alias is the package name, and the AES alias adds a suffix to it. Both stay the
        // same across launches of the same app.
        this.rsaAlias = context.getApplicationInfo().packageName;
        this.aesAlias = rsaAlias + ".acme-aes";
        // The only key this class writes to this preferences file is the wrapped AES key used
        // below M.
        preferences = context.getSharedPreferences(".crypto.pref", Context.MODE_PRIVATE);
        try {
            ensureRsaKey();
            ensureAesKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized KeyStoreCipher getInstance(Context context) {
        if (instance == null)
            instance = new KeyStoreCipher(context);
        return instance;
    }

    /**
     * Sums the lengths, allocates one array of args[0]'s component type and copies each argument
     * in order. For example, a 9-byte prefix, a 16-byte IV and 32 ciphertext bytes give a 57-byte
     * array with the IV at offset 9. At least one argument is required, because args[0] is read
     * for its type.
     */
    static byte[] concat(byte[]... args) {
        int fullLength = 0;
        for (byte[] arrItem : args) {
            fullLength += arrItem.length;
        }
        byte[] retArray = (byte[]) Array.newInstance(args[0].getClass().getComponentType(), fullLength);
        int start = 0;
        for (byte[] arrItem : args) {
            System.arraycopy(arrItem, 0, retArray, start, arrItem.length);
            start += arrItem.length;
        }
        return retArray;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private KeyPairGeneratorSpec buildKeyPairSpec(String alias) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 10);
        return new KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(new X500Principal("CN=" + alias + ", O=ACME"))
                .setSerialNumber(BigInteger.TEN)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
    }

    /**
     * Creates the RSA pair only when its alias is absent, so repeated calls change nothing. On M
     * and later the key is limited to ECB with PKCS#1 padding, which is exactly the
     * RSA/ECB/PKCS1Padding transformation that encryptRsa and decryptRsa request.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void ensureRsaKey() throws IOException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded, with a null parameter, before its aliases can be
        // queried.
        keyStore.load(null);
        if (!keyStore.containsAlias(rsaAlias)) {
            // Create new key if needed
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                generator.initialize(new KeyGenParameterSpec
                        .Builder(rsaAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes("ECB")
                        .setEncryptionPaddings("PKCS1Padding")
                        .build());
            } else {
                KeyPairGeneratorSpec spec = buildKeyPairSpec(rsaAlias);
                generator.initialize(spec);
            }
            generator.generateKeyPair();
        }
    }

    /**
     * Loads the keystore and recreates the RSA pair if its alias is missing. encryptRsa and
     * decryptRsa read the RSA entry from the store this method returns.
     */
    private KeyStore getKeyStore() throws IOException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (!keyStore.containsAlias(rsaAlias))
            ensureRsaKey();
        return keyStore;
    }

    /**
     * Creates the AES key only when its alias is absent. On M and later it is a keystore key
     * limited to CBC with PKCS7 padding, which matches the AES/CBC/PKCS7Padding transformation
     * used by encryptAes and decryptAes. Below M, getSecretKey does not read this alias and takes
     * its key from preferences instead.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private synchronized void ensureAesKey() throws IOException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

        keyStore.load(null);
        if (!keyStore.containsAlias(aesAlias)) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    keyGenerator.init(new KeyGenParameterSpec
                            .Builder(aesAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes("CBC")
                            .setEncryptionPaddings("PKCS7Padding")
                            .build()
                    );
                keyGenerator.generateKey();
            } else {
                KeyPairGeneratorSpec spec = buildKeyPairSpec(aesAlias);
                KeyPairGenerator gen = KeyPairGenerator.getInstance("AES", "AndroidKeyStore");
                gen.initialize(spec);
                gen.generateKeyPair();
            }
        }
    }

    /**
     * On M and later this returns the keystore AES key, creating it first if the alias is missing.
     * Below M, the first call fills 16 bytes from SecureRandom, wraps them with encryptRsa and
     * saves the Base64 text. Every later call reads that text back and unwraps it with decryptRsa,
     * so each use of the AES key costs one RSA decryption.
     */
    private synchronized Key getSecretKey() throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableEntryException, CertificateException, NoSuchPaddingException {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

            keyStore.load(null);
            if (!keyStore.containsAlias(aesAlias))
                ensureAesKey();
            return keyStore.getKey(aesAlias, null);
        } else {
            // Below M the AES key is generated here and stored RSA-encrypted in the preferences
            if (preferences.getString("aes_key_pref", null) == null) {
                byte[] key = new byte[16];
                SecureRandom secureRandom = new SecureRandom();
                secureRandom.nextBytes(key);
                String encoded = Base64.encodeToString(encryptRsa(key), Base64.DEFAULT);
                // apply writes to disk asynchronously, but the in-memory preferences already hold
                // the new value, so the read just below sees it.
                preferences.edit().putString("aes_key_pref", encoded).apply();
            }

            String encoded = preferences.getString("aes_key_pref", null);
            Key key = null;
            if (encoded != null) {
                byte[] encrypted = Base64.decode(encoded, Base64.DEFAULT);
                byte[] secret = decryptRsa(encrypted);
                key = new SecretKeySpec(secret, "AES");
            }
            return key;
        }
    }

    /**
     * Returns the raw prefixed AES form without Base64, which is the same layout decryptBytes
     * accepts.
     */
    public byte[] encryptBytes(byte[] bytes) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableEntryException, CertificateException,
            NoSuchPaddingException {
        return encryptAes(bytes);
    }

    @Override
    public String encrypt(String s) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableEntryException, CertificateException,
            NoSuchPaddingException {
        // A null input returns null. Text is encoded as UTF-8 before AES, and the result uses
        // Base64 DEFAULT, which inserts line breaks that Base64.decode in decrypt accepts.
        if (s != null) {
            byte[] data = s.getBytes(Charset.forName("UTF-8"));
            return Base64.encodeToString(encryptAes(data), Base64.DEFAULT);
        }
        return null;
    }

    /**
     * Encrypts with the public key from the RSA entry's certificate. Within this class it only
     * wraps the pre-M AES key in getSecretKey.
     */
    private byte[] encryptRsa(byte[] bytes) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableEntryException, CertificateException,
            NoSuchPaddingException {

        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) getKeyStore().getEntry(rsaAlias, null);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
        cipherOutputStream.write(bytes);
        // Closing the stream finishes the cipher. For RSA the whole ciphertext is produced at that
        // point, so the output would be empty without close.
        cipherOutputStream.close();

        return outputStream.toByteArray();
    }

    private byte[] encryptAes(byte[] bytes) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableEntryException, CertificateException,
            NoSuchPaddingException {

        // No IV is passed here, so a new one is generated for each call and read back after
        // encryption.
        Cipher inCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        inCipher.init(Cipher.ENCRYPT_MODE, getSecretKey());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, inCipher);
        cipherOutputStream.write(bytes);
        cipherOutputStream.close();

        // The stored layout is marker, then IV, then ciphertext. decryptBytes strips the marker
        // and decryptAes splits off the IV.
        byte[] vals = outputStream.toByteArray();
        byte[] iv = inCipher.getIV(); // 16 bytes
        byte[] aesPrefix = ".acme-aes".getBytes(Charset.forName("UTF-8"));

        return concat(aesPrefix, iv, vals);
    }

    public byte[] decryptBytes(byte[] bytes) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableEntryException, CertificateException,
            NoSuchPaddingException {
        // Input counts as AES only when it is longer than the marker and starts with it byte for
        // byte. Anything else, including null, goes to decryptRsa.
        if (bytes != null) {
            boolean isAes = false;
            byte[] aesPrefix = ".acme-aes".getBytes(Charset.forName("UTF-8"));

            if (bytes.length > aesPrefix.length) {
                isAes = true;
                for (int i = 0; i < aesPrefix.length; i++) {
                    if (aesPrefix[i] != bytes[i]) {
                        isAes = false;
                        break;
                    }
                }
            }

            if (isAes) {
                // Only the marker is removed here; the IV stays at the front for decryptAes.
                return decryptAes(Arrays.copyOfRange(bytes, aesPrefix.length, bytes.length));
            }
        }
        return decryptRsa(bytes);
    }

    @Override
    public String decrypt(String s) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableEntryException, CertificateException,
            NoSuchPaddingException {
        // Reverses encrypt: Base64-decode, then decrypt the bytes, then decode them as UTF-8. A
        // null input returns null.
        if (s != null) {
            byte[] vals = Base64.decode(s, Base64.DEFAULT);
            return new String(decryptBytes(vals), Charset.forName("UTF-8"));
        }
        return null;
    }

    /**
     * Decrypts with the private key of the RSA entry. The plaintext is read from a
     * CipherInputStream one byte at a time into a list, then copied into an array.
     */
    public byte[] decryptRsa(byte[] cipherText) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {

        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) getKeyStore().getEntry(rsaAlias, null);

        Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

        CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(cipherText), output);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        // read returns -1 only after the cipher has finished, so the collected bytes already have
        // the padding removed.
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i).byteValue();
        }

        return bytes;
    }

    public byte[] decryptAes(byte[] data) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableEntryException, CertificateException,
            NoSuchPaddingException {

        // The first 16 bytes are split off as the IV only when the input is longer than 16 bytes.
        // Otherwise the whole array is treated as ciphertext and the IV stays as allocated. For
        // example, 48 input bytes give a 16-byte IV and 32 bytes of ciphertext.
        byte[] iv = new byte[16]; // 16 bytes
        if (data.length > 16) {
            iv = Arrays.copyOfRange(data, 0, 16);
            data = Arrays.copyOfRange(data, 16, data.length);
        }

        Cipher inCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // getSecretKey must return the same key that encrypted the data. Below M, that depends on
        // both the preference entry and the RSA pair still being present.
        inCipher.init(Cipher.DECRYPT_MODE, getSecretKey(), new IvParameterSpec(iv));
        CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(data), inCipher);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;

        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }

        return bytes;
    }
}
