/*
 * Turns strings into Base64 AES/CBC ciphertext and back, for the typed converters built on this
 * class. The constructor creates two ciphers and initializes them once with a key hashed from a
 * fixed passphrase and an IV taken from a fixed seed, so every instance shares the same key and
 * IV. Each typed subclass only converts its value to and from text and calls encryptString or
 * decryptString.
 */
package valnorel;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class EncryptedValueConverter<T> {

    // ciphers used to transform string to and from encrypted and encoded forms
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;

    EncryptedValueConverter() throws CryptoException {
        try {
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Both ciphers must be initialized here, before any encrypt or decrypt call. A failure
            // in any step becomes a CryptoException and no converter is created.
            initCiphers();
        } catch (GeneralSecurityException e1) {
            throw new CryptoException(e1);
        } catch (UnsupportedEncodingException e1) {
            throw new CryptoException(e1);
        }
    }

    /**
     * Encrypt a String and convert it to Base64 storage format
     *
     * @param value String to encrypt
     * @throws CryptoException if there is any issue with encoding or encryption
     */
    String encryptString(String value) throws CryptoException {
        byte[] regularUnecryptedBytes;
        try {
            regularUnecryptedBytes = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
        byte[] encryptedBytes = runCipher(encryptCipher, regularUnecryptedBytes);
        // NO_WRAP keeps the output on one line, so it can be stored as a single value.
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }

    /**
     * Decrypt a String from Base64 storage format
     *
     * @param value String to decrypt
     * @throws CryptoException if there is any issue with decoding or decryption
     */
    String decryptString(String value) throws CryptoException {
        // Decoding runs outside any try, so malformed Base64 surfaces as Base64's
        // IllegalArgumentException rather than as a CryptoException.
        byte[] encryptedBytes = Base64.decode(value, Base64.NO_WRAP);
        byte[] regularBytes = runCipher(decryptCipher, encryptedBytes);
        try {
            return new String(regularBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Initialize two ciphers used by this encrypted object.
     */
    private void initCiphers()
            throws NoSuchAlgorithmException, UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException {

        // Stuff used for AES encryption
        byte[] ivBytes = new byte[encryptCipher.getBlockSize()];
        byte[] base = "YOUR_IV_SEED_OF_AT_LEAST_16_BYTES".getBytes();
        // Takes the first block-size bytes of the seed (16 for AES), so the seed must be at least
        // that long or arraycopy throws.
        System.arraycopy(base, 0, ivBytes, 0, encryptCipher.getBlockSize());
        IvParameterSpec ivParams = new IvParameterSpec(ivBytes);

        // SHA-256 hash of a fixed passphrase used as the AES key
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.reset();
        // SHA-256 yields 32 bytes, which gives an AES-256 key.
        byte[] key = md.digest("YOUR_ENCRYPTION_PASSPHRASE".getBytes("UTF-8"));
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES/CBC/PKCS5Padding");

        // Initialize the encrypt and decrypt ciphers with the parameters
        encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParams);
        // With the same key and IV every time, equal inputs always encrypt to equal text, and text
        // stored earlier decrypts with any later instance.
        decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, ivParams);
    }

    /**
     * Run a cipher over a byte[].
     */
    private byte[] runCipher(Cipher cipher, byte[] bytes) throws CryptoException {
        try {
            // doFinal returns the cipher to its initialized state, so the same cipher can be
            // reused for the next value; padding and key errors are wrapped in a CryptoException.
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }
}
