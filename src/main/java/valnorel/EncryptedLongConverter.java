/*
 * Stores Long values as encrypted Base64 decimal text and parses them back; a plain "0" is also
 * accepted unencrypted.
 */
package valnorel;

public class EncryptedLongConverter extends EncryptedValueConverter<Long> {

    public EncryptedLongConverter() throws CryptoException {
        super();
    }

    /**
     * Encode a Long in encrypted storage format
     *
     * @param value - Long to encode
     * @return encrypted storage format
     * @throws CryptoException if there is an issue encrypting the value
     */
    public String encodeLong(Long value) throws CryptoException {
        return encryptString(Preconditions2.checkNotNull(value).toString());
    }

    /**
     * Decode a String from encrypted storage format
     *
     * @param value - String in encrypted storage format
     * @return Long
     * @throws CryptoException if there is an issue decrypting the value
     */
    public Long decodeLong(String value) throws CryptoException {
        // Encrypted text always has at least 24 Base64 characters, so it can never equal "0" and
        // be cut short here.
        String tmp = Preconditions2.checkNotNull(value);
        if (tmp.equals("0")) {
            // A plain zero is returned without decryption.
            return 0L;
        } else {
            tmp = decryptString(tmp);
            // If the decrypted text is not a decimal long, parseLong throws NumberFormatException,
            // which is not wrapped in a CryptoException.
            return Long.parseLong(tmp);
        }
    }
}
