package valnorel;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * Small checks on numbers as the call log and the search lists show them.
 */
public final class PhoneNumberHelper {

    private PhoneNumberHelper() {
    }

    /**
     * Presentation 1 is CallLog.Calls.PRESENTATION_ALLOWED; restricted (2), unknown (3) and payphone
     * (4) numbers are not shown as numbers.
     */
    public static boolean isAllowedPresentation(int numberPresentation) {
        return numberPresentation == 1;
    }

    /**
     * A SIP address rather than a phone number: it holds "@", also when URL-encoded as "%40".
     */
    public static boolean isUriNumber(String number) {
        return number != null && (number.contains("@") || number.contains("%40"));
    }

    /**
     * True when the text holds at least one digit and otherwise only dialable characters and the
     * usual separators, e.g. "+1 (555) 010-99" but not "Anna".
     */
    public static boolean isPhoneNumber(String query) {
        if (TextUtils.isEmpty(query)) {
            return false;
        }
        boolean hasDigit = false;
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            if (Character.isDigit(c)) {
                hasDigit = true;
            } else if (!PhoneNumberUtils.isReallyDialable(c) && c != ' ' && c != '-' && c != '('
                    && c != ')' && c != '.' && c != '/') {
                return false;
            }
        }
        return hasDigit;
    }
}
