package valnorel;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers for user input, message bodies and report values.
 */
public final class StringUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private StringUtils() {
    }

    /**
     * Trims a typed host name and lowercases it with Locale.US; host names ignore case. Null stays
     * null.
     */
    public static String normalize(String hostname) {
        if (hostname == null) {
            return null;
        }
        return hostname.trim().toLowerCase(java.util.Locale.US);
    }

    /**
     * Text of a received message body, decoded as UTF-8. Null gives null.
     */
    public static String encode(byte[] body) {
        return body == null ? null : new String(body, UTF_8);
    }

    /**
     * Fingerprint of a value for reports: lowercase hex SHA-1 of its UTF-8 bytes, so the value
     * itself is not sent. Null gives null.
     */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(value.getBytes(UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0x0F, 16));
                hex.append(Character.forDigit(b & 0x0F, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Joins the items with separator; a null array gives null and an empty one "".
     */
    public static String join(Object[] items, String separator) {
        if (items == null) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                joined.append(separator);
            }
            joined.append(items[i]);
        }
        return joined.toString();
    }
}
