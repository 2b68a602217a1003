/*
 * Encrypts and decrypts strings and encodes request payloads. encrypt and decrypt obtain a cipher
 * transformation name and key secrets as hex strings, fetched once by reflection from a helper
 * class and cached in static fields. Their key is the first 16 bytes of a SHA-256 digest of the
 * decoded secret, and decrypt retries with a SHA-1 digest when the padding check fails.
 * toRemotePayload serializes a model and passes it to PayloadCodec. PayloadCodec raises 7-byte
 * chunks to an exponent modulo a product of two numbers, joins the Base64 results, gzips them and
 * Base64-encodes the whole. Most failures print a stack trace and return null or an empty string
 * instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.dorbetec.indramayu.core.util.NativeUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import retrofit.mime.TypedInput;
import retrofit.mime.TypedString;

public class CipherUtils {
    private static final String TAG = "edv";

    /** The instance the Application hands its production flag to. */
    public static final CipherUtils INSTANCE = new CipherUtils();
    private boolean production;

    public void setProduction(boolean production) {
        this.production = production;
    }

    /**
     * Filled lazily by the three getters. A null value means not fetched yet or failed, and a
     * failed lookup is retried on the next call.
     */
    private static String cachedKeyA;
    private static String cachedKeyB;
    private static String cachedKeyC;

    @Deprecated
    public static String sha256Hex(String input) {
        MessageDigest mDigest;
        String result = "";
        try {
            mDigest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = input.getBytes("UTF-8");
            mDigest.update(buffer, 0, buffer.length);
            byte[] sha1hash = mDigest.digest();
            BigInteger bigInt = new BigInteger(1, sha1hash);

            result = String.format("%064x", bigInt);
        } catch (NoSuchAlgorithmException |
                UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the input array itself when the length already matches; otherwise a new array,
     * truncated or zero-padded. A 10-byte IV becomes 16 bytes ending in six zeros, and a 40-byte
     * key keeps its first 32.
     */
    private static byte[] copyToLength(byte[] input, int size) {
        byte[] output = input;
        if (output.length != size) {
            output = new byte[size];
            for (int i = 0; i < output.length; i++) {
                if (i < input.length) {
                    output[i] = input[i];
                } else {
                    output[i] = 0;
                }
            }
        }
        return output;
    }

    public static byte[] encryptAes(byte[] input, byte[] keyIn, byte[] contentBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The IV is forced to the 16-byte AES block size and the key to 32 bytes, so every call
        // uses AES-256 in CBC mode.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(copyToLength(input, 16));

        byte[] key = copyToLength(keyIn, 32);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
        return cipher.doFinal(contentBytes);
    }

    /**
     * Needs the same IV and key bytes as encryptAes; with the wrong ones doFinal usually fails
     * with BadPaddingException, which is thrown to the caller.
     */
    public static byte[] decryptAes(byte[] input, byte[] keyIn, byte[] contentBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(copyToLength(input, 16));

        byte[] key = copyToLength(keyIn, 32);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
        return cipher.doFinal(contentBytes);
    }

    public static String getAndroidId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Turns each pair of hex digits into one char with code 0 to 255, so "4142" becomes "AB". Odd
     * length, non-hex digits or a null input throw inside the try and yield null.
     */
    public static String hexToString(String in) {
        StringBuilder output = new StringBuilder();
        try {
            for (int i = 0; i < in.length(); i += 2) {
                String str = in.substring(i, i + 2);
                output.append((char) Integer.parseInt(str, 16));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return output.toString();
    }

    /**
     * Writes each UTF-8 byte as two lowercase hex digits, with negative bytes printed as their
     * unsigned value ("ff" for -1). It reverses hexToString only for ASCII text, because
     * hexToString maps each byte to a separate char.
     */
    public static String stringToHex(String in) {
        StringBuilder output = new StringBuilder();
        byte[] buffer = null;
        try {
            buffer = in.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (buffer != null) {
            for (int i = 0; i < buffer.length; i++) {
                output.append(String.format("%02x", buffer[i]));
            }
        }
        return output.toString();
    }

    public static String encrypt(String decryptedValue, boolean useKey2) {
        String encryptedValue = null;
        Key key = null;
        try {
            // useKey2 selects the secondary secret, otherwise the tertiary one; the stored form is
            // hex, so it is decoded first.
            String keyStr = hexToString(useKey2 ? getSecondaryKey() : getTertiaryKey());
            key = deriveKeySha256(keyStr);
            // The transformation name is the hex-decoded primary value. decrypt must use the same
            // key choice and derivation to read the result.
            Cipher cipher = Cipher.getInstance(hexToString(getPrimaryKey()));
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedByteValue = cipher.doFinal(decryptedValue.getBytes(Charset.forName("UTF-8")));
            // Base64.DEFAULT inserts line breaks and a trailing newline in the output text.
            encryptedValue = new String(Base64.encode(encryptedByteValue, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger2.log("decryptedValue: " + decryptedValue);
        Logger2.log("encryptedValue: " + encryptedValue);

        return encryptedValue;
    }

    public static String decrypt(String encryptedValue, boolean useKey2) {
        String decryptedValue = null;
        Key key = null;
        try {
            String keyStr = hexToString(useKey2 ? getSecondaryKey() : getTertiaryKey());
            try {
                // Tries the SHA-256 derived key first. Only BadPaddingException triggers the SHA-1
                // retry; any other exception, or a failed retry, leaves the result null.
                key = deriveKeySha256(keyStr);
                Cipher cipher = Cipher.getInstance(hexToString(getPrimaryKey()));
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] encryptedByteValue = Base64.decode(encryptedValue, Base64.DEFAULT);
                decryptedValue = new String(cipher.doFinal(encryptedByteValue), "UTF-8");
            } catch (javax.crypto.BadPaddingException exception) {
                // Fall back to the key derived with SHA-1.
                key = deriveKeySha1(keyStr);
                Cipher cipher = Cipher.getInstance(hexToString(getPrimaryKey()));
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] encryptedByteValue = Base64.decode(encryptedValue, Base64.DEFAULT);
                decryptedValue = new String(cipher.doFinal(encryptedByteValue), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger2.log("encryptedValue: " + encryptedValue);
        Logger2.log("decryptedValue: " + decryptedValue);

        return decryptedValue;
    }

    /**
     * A null secret gives a null key, which makes cipher.init fail inside the caller's try, so
     * encrypt or decrypt returns null.
     */
    private static Key deriveKeySha256(String secret) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        Key key = null;
        if (secret != null) {
            byte[] secretBytes = secret.getBytes("UTF-8");
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            // Keeps the first 16 of the 32 digest bytes, giving a 128-bit key.
            byte[] key1 = Arrays.copyOf(sha.digest(secretBytes), 16);
            key = new SecretKeySpec(key1, hexToString(getPrimaryKey()));
        }
        return key;
    }

    /**
     * Same as deriveKeySha256, but truncates a 20-byte SHA-1 digest to 16 bytes; decrypt uses it
     * as its fallback key.
     */
    private static Key deriveKeySha1(String secretStr) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        Key key = null;
        if (secretStr != null) {
            byte[] secret = secretStr.getBytes("UTF-8");
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] key1 = Arrays.copyOf(sha.digest(secret), 16);
            key = new SecretKeySpec(key1, hexToString(getPrimaryKey()));
        }
        return key;
    }

    private static String getPrimaryKey() {
        if (cachedKeyA == null) {
            try {
                // Instantiates the helper class with its no-argument constructor and calls a
                // no-argument method; any reflective failure leaves the cache null.
                Class<?> aClass = Class.forName("com.dorbetec.indramayu.core.util.bc");
                Object obj = aClass.newInstance();
                Method declaredMethod = aClass.getDeclaredMethod("b");
                cachedKeyA = (String) declaredMethod.invoke(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return cachedKeyA;
    }
    private static String getSecondaryKey() {
        if (cachedKeyB == null) {
            try {
                Class<?> aClass = Class.forName("com.dorbetec.indramayu.core.util.bc");
                Object obj = aClass.newInstance();
                Method declaredMethod = aClass.getDeclaredMethod("c");
                cachedKeyB = (String) declaredMethod.invoke(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return cachedKeyB;
    }

    private static String getTertiaryKey() {
        if (cachedKeyC == null) {
            try {
                Class<?> aClass = Class.forName("com.dorbetec.indramayu.core.util.bc");
                Object obj = aClass.newInstance();
                Method declaredMethod = aClass.getDeclaredMethod("d");
                cachedKeyC = (String) declaredMethod.invoke(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return cachedKeyC;
    }

    /**
     * decryptPayload encodes the serialized model through PayloadCodec and sends the encoded
     * string. It sends an empty string if loading the parameters fails, or null if the chunk
     * encoding fails.
     */
    public static TypedInput toRemotePayload(Object requestModel) {
        PayloadSerializer serializer = new PayloadSerializer();
        String payload = serializer.serialize(requestModel);
        Logger2.log("retrofit::payload:%s", payload);
        TypedInput typedInput = new TypedString(decryptPayload(payload));
        return typedInput;
    }

    public static TypedInput toEncryptedRemotePayload(Object requestModel) {
        PayloadSerializer serializer = new PayloadSerializer();
        String payload = serializer.serialize(requestModel);
        Logger2.log("retrofit::payload:%s", payload);
        // Passes false, so this payload is encrypted with the tertiary secret.
        TypedInput typedInput = new TypedString(encrypt(payload, false));
        return typedInput;
    }

    /**
     * Reads a key string reflectively from the same helper class and hands it to PayloadCodec; any
     * exception, including a malformed key, is printed and "" is returned.
     */
    public static String decryptPayload(String payload) {
        String str = "";
        try {
            Class<?> cls = Class.forName("com.dorbetec.indramayu.core.util.bc");
            Object obj = cls.newInstance();
            Method ma = cls.getDeclaredMethod("a");
            String sakey = (String) ma.invoke(obj);

            str = PayloadCodec.decodePayload(payload, sakey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Every decodePayload call overwrites the static p, q, n and e before encodeChunks reads them
     * through modPowExponent. Encoding therefore depends on the most recent parameters, and
     * concurrent calls share that state.
     */
    public static class PayloadCodec {

        /**
         * Holds the parameter text recovered by the most recent decodePayload call.
         */
        public static String decodedPayload = "";

        private static BigInteger p;
        private static BigInteger q;
        private static BigInteger n;
        private static BigInteger e;

        /**
         * A hex-encoded seed, combined by XOR with the supplied key to recover the parameter text.
         */
        private static String seedHex = "73616d73756e6767616c61787967696674696e646f6e65736961";

        private static BigInteger modPowExponent(BigInteger encodedBytes) {
            return encodedBytes.modPow(e, n);
        }

        /**
         * keyIn must be a decimal integer string. It is XORed with the seed read as a big-endian
         * integer, and the resulting bytes are read as Base64 text that decodes to at least three
         * "#"-separated decimal integers. Fewer parts or bad digits throw runtime exceptions,
         * which reach decryptPayload's catch.
         */
        public static String decodePayload(String payload1, String keyIn) throws UnsupportedEncodingException {
            String seedStr = CipherUtils.hexToString(seedHex);
            String c = "";
            if (seedStr != null) {
                BigInteger seedInt = new BigInteger(
                        seedStr.getBytes("UTF-8"));
                BigInteger seeded = new BigInteger(keyIn).xor(seedInt);
                c = new String(seeded.toByteArray(), "UTF-8");
                String s = new String(Base64.decode(c, Base64.NO_CLOSE), "UTF-8");

                String[] ss = s.split("#");
                decodedPayload = s;

                BigInteger value2 = new BigInteger(ss[0]);
                BigInteger value3 = new BigInteger(ss[1]);
                BigInteger mPower = new BigInteger(ss[2]);

                p = value2;
                q = value3;
                // n = p * q is the modulus and e the exponent for every chunk.
                n = p.multiply(q);
                e = mPower;

                return encodeChunks(payload1);
            }
            return c;
        }

        /**
         * Splits the UTF-8 bytes into 7-byte chunks. A 16-byte payload gives chunks 0 to 6, 7 to
         * 13, and 14 to 15 followed by five zero bytes. Each chunk is read as a signed big-endian
         * integer, so a first byte of 0x80 or above makes it negative before modPow.
         */
        private static String encodeChunks(String payload){
            try {
                byte[] originalBytes = payload.getBytes("UTF-8");

                // A char holding 7 serves as the chunk size in the index arithmetic.
                char CHUNK_SIZE = 7;
                byte[] chunk = new byte[CHUNK_SIZE];
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < originalBytes.length; ++i) {
                    if (i > 0 && i % CHUNK_SIZE == 0) {
                        BigInteger c = new BigInteger(chunk);
                        BigInteger v = modPowExponent(c);
                        // NO_CLOSE does not turn off line wrapping, so each encoded chunk ends
                        // with a newline that separates it from the next one.
                        String encodedBytes = Base64.encodeToString(v.toByteArray(), Base64.NO_CLOSE);
                        buffer.append(encodedBytes);
                        // A fresh array is needed because the last chunk may be partial, and its
                        // unused bytes must stay zero.
                        chunk = new byte[CHUNK_SIZE];
                    }

                    int originalBytesIdx = i % CHUNK_SIZE;

                    chunk[originalBytesIdx] = originalBytes[i];
                }

                // Flushes the last chunk after the loop. At least one chunk is always encoded, so
                // an empty payload still yields one encoded zero chunk.
                BigInteger c = new BigInteger(chunk);
                BigInteger v = modPowExponent(c);
                String encodedBytes = Base64.encodeToString(v.toByteArray(), Base64.NO_CLOSE);
                buffer.append(encodedBytes);
                String s = buffer.toString();

                ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
                GZIPOutputStream os = new GZIPOutputStream(byteOS);

                os.write(s.getBytes("UTF-8"));
                os.close();

                String compressed = Base64.encodeToString(byteOS.toByteArray(), Base64.NO_CLOSE);
                // Removes the wrapping newlines from the outer Base64 only; the inner chunk
                // newlines are inside the gzip data.
                compressed = compressed.replaceAll("\n", "");
                byteOS.close();

                return compressed;
            } catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Hex-decodes the input and then decrypts it with the secondary secret; a failure at either
     * step returns null.
     */
    public String decryptTwice(String encryptedValue) {
        String encryptedValue1 = hexToString(encryptedValue);
        if (encryptedValue1 == null) return null;

        String decryptedValue = decrypt(encryptedValue1, true);
        if (decryptedValue == null) return null;

       return decryptedValue;
    }

    public static class NativeBridge {
        public static void initNative(boolean m){
            // Forwards the flag to NativeUtils.init unchanged.
            NativeUtils.init(m);
        }
    }
}
