// Stand-in for the app's REST backend (the real one is not reachable here): the server side of the app's request
// payload encoding (unnamed.CipherUtils). JDK only, no android.* classes, so it runs in a plain JVM and in tests.
package backend;

import com.dorbetec.indramayu.core.util.bc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads what CipherUtils.toRemotePayload and toEncryptedRemotePayload send, and writes the encrypted "data" string
 * of error bodies that ApiBase.logErrorBody decrypts.
 *
 * toRemotePayload: JSON bytes cut in 7-byte chunks (the last one zero padded), each chunk c sent as
 * base64(BigInteger(c).modPow(e, n).toByteArray()) with android Base64 flag NO_CLOSE alone, that is the default
 * encoding: padded, a line break after every 76 characters and one after the last line, so every block ends with
 * "\n". The blocks are concatenated, gzipped and base64 encoded once more, with the line breaks removed. The key
 * p#q#e is bc.a() XOR the seed of PayloadCodec; knowing p and q, d = e^-1 mod (p-1)(q-1) undoes each block.
 */
final class PayloadCodec {
    private static final String SEED_HEX = "73616d73756e6767616c61787967696674696e646f6e65736961";
    private static final int CHUNK = 7;
    private static final int LINE = 76;

    private final BigInteger n;
    private final BigInteger d;
    /** The longest base64 text of one block: n's bytes plus a sign byte. */
    private final int maxBlockChars;

    PayloadCodec() {
        try {
            BigInteger seed = new BigInteger(hexToString(SEED_HEX).getBytes(StandardCharsets.UTF_8));
            BigInteger seeded = new BigInteger(new bc().a()).xor(seed);
            String keyText = new String(Base64.getMimeDecoder().decode(
                    new String(seeded.toByteArray(), StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String[] parts = keyText.split("#");
            BigInteger p = new BigInteger(parts[0]);
            BigInteger q = new BigInteger(parts[1]);
            BigInteger e = new BigInteger(parts[2]);
            n = p.multiply(q);
            d = e.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
            int maxBytes = n.bitLength() / 8 + 1;
            maxBlockChars = 4 * ((maxBytes + 2) / 3);
        } catch (RuntimeException e) {
            throw new IllegalStateException("payload key of bc.a() unreadable", e);
        }
    }

    /** The JSON text of a toRemotePayload body. */
    String decode(String body) throws IOException {
        byte[] zipped = Base64.getMimeDecoder().decode(body.trim());
        String blocksText;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            blocksText = new String(readAll(in), StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (String block : splitBlocks(blocksText)) {
            BigInteger m = new BigInteger(Base64.getMimeDecoder().decode(block)).modPow(d, n);
            // A chunk whose first byte has the high bit set was a negative BigInteger: m is then n + c.
            if (m.bitLength() > CHUNK * 8) {
                m = m.subtract(n);
            }
            plain.write(toChunk(m), 0, CHUNK);
        }
        byte[] bytes = plain.toByteArray();
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    /**
     * Every block ends with a line break; a block's lines are full (76 characters) but its last. A block of an
     * exact multiple of 76 characters also ends on a full line: the length bound of a block separates those.
     */
    private List<String> splitBlocks(String text) {
        List<String> blocks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String line : text.replace("\r", "").split("\n")) {
            if (line.isEmpty()) {
                continue;
            }
            if (current.length() > 0 && current.length() + line.length() > maxBlockChars) {
                blocks.add(current.toString());
                current.setLength(0);
            }
            current.append(line);
            if (line.length() < LINE || line.endsWith("=")) {
                blocks.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            blocks.add(current.toString());
        }
        return blocks;
    }

    private static byte[] toChunk(BigInteger m) {
        byte[] raw = m.toByteArray();
        byte[] chunk = new byte[CHUNK];
        Arrays.fill(chunk, m.signum() < 0 ? (byte) 0xff : 0);
        int copy = Math.min(raw.length, CHUNK);
        System.arraycopy(raw, raw.length - copy, chunk, CHUNK - copy, copy);
        return chunk;
    }

    /** The JSON text of a toEncryptedRemotePayload body (AES with the key of bc.d()). */
    String decryptAes(String body) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(hexToString(new bc().b()));
        cipher.init(Cipher.DECRYPT_MODE, aesKey(new bc().d()));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(body.trim())), StandardCharsets.UTF_8);
    }

    /** What CipherUtils.decrypt(value, true) reads back: AES with the key of bc.c(), base64. */
    String encryptForApp(String text) {
        try {
            Cipher cipher = Cipher.getInstance(hexToString(new bc().b()));
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(new bc().c()));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A body as the app may send it: the block codec, else the AES one, else plain JSON. */
    String read(String body) {
        String trimmed = body == null ? "" : body.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return trimmed;
        }
        try {
            return decode(trimmed);
        } catch (IOException | RuntimeException notBlocks) {
            try {
                return decryptAes(trimmed);
            } catch (GeneralSecurityException | RuntimeException notAes) {
                throw new IllegalArgumentException("unreadable payload");
            }
        }
    }

    private static SecretKeySpec aesKey(String hexSecret) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(hexToString(hexSecret).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), hexToString(new bc().b()));
    }

    static String hexToString(String hex) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            out.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return out.toString();
    }

    static byte[] readAll(java.io.InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int r;
        while ((r = in.read(buf)) > 0) {
            out.write(buf, 0, r);
        }
        return out.toByteArray();
    }
}
