/*
 * Stores Integer values as encrypted Base64 decimal text and parses them back; a plain "0" is also
 * accepted unencrypted.
 */
package valnorel;

public class EncryptedIntegerConverter extends EncryptedValueConverter<Integer> {
    public EncryptedIntegerConverter() throws CryptoException {
        super();
    }

    /**
     * Encode a Integer in encrypted storage format
     *
     * @param value - Integer to encode
     * @return encrypted storage format
     * @throws CryptoException if there is an issue encrypting the value
     */
    public String encodeInteger(Integer value) throws CryptoException {
        return encryptString(Preconditions2.checkNotNull(value).toString());
    }

    /**
     * Decode a String from encrypted storage format
     *
     * @param value - String in encrypted storage format
     * @return Integer
     * @throws CryptoException if there is an issue decrypting the value
     */
    public Integer decodeInteger(String value) throws CryptoException {
        // Encrypted text is never "0", because one cipher block already encodes to 24 Base64
        // characters, so this shortcut cannot swallow a real stored value.
        String tmp = Preconditions2.checkNotNull(value);
        if (tmp.equals("0")) {
            // A plain zero is returned without decryption.
            return 0;
        } else {
            tmp = decryptString(tmp);
            // If the decrypted text is not a decimal int, parseInt throws NumberFormatException,
            // which is not wrapped in a CryptoException.
            return Integer.parseInt(tmp);
        }
    }
}
