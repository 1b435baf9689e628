package valnorel;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Uri helpers for the call log: parsing stored uris and telling contact uris from empty ones.
 */
public final class SipAddressChecker {

    private SipAddressChecker() {
    }

    /**
     * Null for null or empty text, so rows without a cached lookup uri keep no Uri.
     */
    public static Uri parse(String uriString) {
        return TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString);
    }

    /**
     * True when the uri points at no stored contact: null, empty, or an "encoded" lookup uri that
     * carries the contact data itself instead of a contact row.
     */
    public static boolean isEmptyContactUri(Uri uri) {
        if (uri == null || Uri.EMPTY.equals(uri) || TextUtils.isEmpty(uri.toString())) {
            return true;
        }
        return "encoded".equals(uri.getLastPathSegment());
    }

    /**
     * A dial string such as "sip:anna@example.org" or "anna@example.org" is a SIP uri.
     */
    public static boolean isSipUri(String uri) {
        return PhoneNumberHelper.isUriNumber(uri);
    }
}
