/*
 * Stores Boolean values as encrypted Base64 text through EncryptedValueConverter. It reads them
 * back from either that form or a plain true/false.
 */
package valnorel;

public class EncryptedBooleanConverter extends EncryptedValueConverter<Boolean> {

    public EncryptedBooleanConverter() throws CryptoException {
        super();
    }

    /**
     * Encode a Boolean in encrypted storage format
     *
     * @param value - Boolean to encode
     * @return encrypted storage format
     * @throws CryptoException if there is an issue encrypting the value
     */
    public String encodeBoolean(Boolean value) throws CryptoException {
        return encryptString(Preconditions2.checkNotNull(value).toString());
    }

    /**
     * Decode a String from encrypted storage format
     *
     * @param value - String in encrypted storage format
     * @return Boolean
     * @throws CryptoException if there is an issue decrypting the value
     */
    public Boolean decodeBoolean(String value) throws CryptoException {
        // The comparison ignores case, so "TRUE" yields Boolean.TRUE. An encrypted value can never
        // match either word, because one 16-byte cipher block already encodes to 24 Base64
        // characters.
        String tmp = Preconditions2.checkNotNull(value);
        // Plain true/false values are accepted without decryption
        if (tmp.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        } else if (tmp.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        }

        // Return the decrypted boolean if it is in fact of true or false value
        tmp = decryptString(tmp);
        if (tmp.equalsIgnoreCase("true") || tmp.equalsIgnoreCase("false")) {
            return Boolean.parseBoolean(tmp);
        }

        // Reached when decryption succeeds but the text is neither true nor false in any case.
        throw new CryptoException("Boolean value invalid");
    }
}
