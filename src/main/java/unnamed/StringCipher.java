/*
 * Defines a string cipher whose decrypt reverses encrypt. The throws clauses cover Conceal, I/O,
 * key store and JCE errors, so an implementation may let any of them through. CryptoHelper
 * implements it, declaring only the Conceal and I/O exceptions.
 */
package unnamed;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.NoSuchPaddingException;

public interface StringCipher {
    /**
     * Callers using this interface must handle every listed checked exception, even if the
     * instance throws fewer.
     */
    String encrypt(String in) throws CryptoInitializationException, KeyChainException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException;

    String decrypt(String in) throws CryptoInitializationException, KeyChainException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException;
}
