package valnorel;

/**
 * Normalizes typed host addresses the way the account editor stores them.
 */
public final class AddressFormatter {
    private AddressFormatter() {
    }

    /**
     * Trims the text and removes every space, e.g. " sip.example .com " gives "sip.example.com".
     * Null gives an empty string.
     */
    public static String normalize(String address) {
        if (address == null) {
            return "";
        }
        return address.trim().replace(" ", "");
    }
}
