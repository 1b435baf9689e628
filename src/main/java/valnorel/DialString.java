/*
 * Wraps a dialled number and rewrites it in place. applyLocalPrefix prepends a configured prefix
 * when the digit count matches a configured length. stripFilteredChars removes every character of
 * the account's rewriting pattern. rewriteNumber turns a valid number into the account prefix,
 * country code and national number. The last two methods look up the current account's
 * NumberPrefixTable on each call and leave SIP URIs and anything containing '@' unchanged.
 */
package valnorel;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import java.util.Locale;

public class DialString {

    private static final ValnorelApp app = ValnorelApp.getInstance();
    private String number;
    private final String atSign = "@";

    public DialString(String number) {
        this.number = number;
    }

    public String getString() {
        return number;
    }

    @Override
    public String toString() {
        return number;
    }

    public void applyLocalPrefix() {
        // Config key 409 enables this step, and key 1407 holds the length as text, so a
        // non-numeric value throws NumberFormatException.
        if (ConfigProvider.getConfigStore().getBoolean(409)) {
            int len = Integer.parseInt(ConfigProvider.getConfigStore().getString(1407));
            String s = extractDigits(number);
            // Only digits are compared and kept: with length 7 and "02" stored under key 1408,
            // "555-1234" becomes "025551234", and the separator is dropped.
            if (s.length() == len) {
                number = ConfigProvider.getConfigStore().getString(1408).concat(s);
            }
        }
    }

    public void stripFilteredChars() {
        if (isSipUri(number) || number.contains(atSign)) {
            return;
        }

        ValnorelDatabase database = app.sipHelper;
        Account2 account = findCurrentAccount();
        if (account == null) {
            return;
        }

        NumberPrefixTable numberPrefixTable = database.getNumberPrefix(account.getAccountId());
        if (numberPrefixTable == null || !numberPrefixTable.isRewriteIncoming()) {
            return;
        }

        // Each pattern character is removed wherever it occurs: pattern "-() " turns "(555)
        // 123-4567" into "5551234567".
        char[] pattern = numberPrefixTable.getNumberRewritingPattern().toCharArray();
        for (char symbol : pattern) {
            number = number.replace(String.valueOf(symbol), "");
        }
    }

    public void rewriteNumber() {
        if (isSipUri(number) || number.contains(atSign)) {
            return;
        }

        ValnorelDatabase database = app.sipHelper;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber parsedNumber;

        Account2 account = findCurrentAccount();
        if (account == null) {
            return;
        }

        NumberPrefixTable numberPrefixTable = database.getNumberPrefix(account.getAccountId());
        if (numberPrefixTable == null) {
            return;
        }

        if (!numberPrefixTable.isRewriteOutgoing()) {
            return;
        }

        if (numberPrefixTable.getNumberRewritingCountry()
                .equals(ConfigProvider.getConfigStore().getString(215))) {
            return;
        }

        String countryCode = numberPrefixTable.getNumberRewritingCountry();

        try {
            // The account's country serves as the default region, so a number in national format
            // picks up that region's country code.
            parsedNumber = phoneUtil.parseAndKeepRawInput(number, countryCode.toUpperCase(Locale.ENGLISH));
        } catch (NumberParseException e) {
            return;
        }

        if (!phoneUtil.isValidNumber(parsedNumber)) {
            return;
        }

        String rewritePrefix = numberPrefixTable.getNumberRewritingPrefix();

        // getNationalNumber is a long and loses leading zeros, so the zero is written back: prefix
        // "00" and Italian 06 12345678 give country 39 and national 612345678, producing
        // "00390612345678".
        if (parsedNumber.isItalianLeadingZero()) {
            number = rewritePrefix + parsedNumber.getCountryCode()
                    + '0' + parsedNumber.getNationalNumber();
        } else {
            number = rewritePrefix + parsedNumber.getCountryCode() + parsedNumber.getNationalNumber();
        }
    }

    private String extractDigits(CharSequence src) {
        StringBuilder ret = new StringBuilder(src.length());
        char ch;
        for (int i = 0; i < src.length(); i++) {
            ch = src.charAt(i);
            // Characters strictly between '/' and ':' are exactly the ASCII digits 0 to 9.
            if (ch > '/' && ch < ':') {
                ret.append(ch);
            }
        }

        return ret.toString();
    }

    private boolean isSipUri(String uri) {

        final String TAG = "DialString";

        if (SipStatus.isSipActive())
            DebugLog.log(TAG, "isSipUri - " + uri);

        // When the poll service is not running, SipAddressChecker decides; otherwise the string
        // counts as a SIP URI exactly when l9 throws no AccountException3.
        if (!PollEventsService.isRunning()) {
            return SipAddressChecker.isSipUri(uri);
        }

        VoipContext context = VoipContext.getInstance();
        StringBuffer userName = new StringBuffer();
        StringBuffer hostName = new StringBuffer();

        try {
            context.l9(uri, userName, hostName);
        } catch (AccountException3 e) {
            if (SipStatus.isSipActive())
                DebugLog.log(TAG, "parseSipUri WrapperException - " + e);
            return false;
        }

        return true;
    }

    private static Account2 findCurrentAccount() {
        ActionHolder actionHolder = app.accountSettings.getActionHolder();
        if (actionHolder != null) {
            AccountUser accountUser = actionHolder.getHandler();
            if (accountUser != null) {
                return (Account2) accountUser.getAccount();
            }
        }
        return null;
    }
}
