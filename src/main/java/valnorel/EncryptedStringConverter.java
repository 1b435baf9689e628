/*
 * Stores String values as encrypted Base64 text and decrypts them back. Unlike the numeric and
 * Boolean converters it has no plain-text shortcut, so every input to decodeString must be
 * encrypted text.
 */
package valnorel;

public class EncryptedStringConverter extends EncryptedValueConverter<String> {

    public EncryptedStringConverter() throws CryptoException {
        super();
    }

    /**
     * Encode a String in encrypted storage format
     *
     * @param value - String to encode
     * @return encrypted storage format
     * @throws CryptoException if there is an issue encrypting the value
     */
    public String encodeString(String value) throws CryptoException {
        return encryptString(Preconditions2.checkNotNull(value));
    }

    /**
     * Decode a String from encrypted storage format
     *
     * @param value - String in encrypted storage format
     * @return String
     * @throws CryptoException if there is an issue decrypting the value
     */
    public String decodeString(String value) throws CryptoException {
        String tmp = Preconditions2.checkNotNull(value);
        // Ciphertext made with another key, or with bad padding, surfaces here as a
        // CryptoException from the cipher.
        return decryptString(tmp);
    }
}
