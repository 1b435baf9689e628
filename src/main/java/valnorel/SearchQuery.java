package valnorel;

import android.text.TextUtils;

import java.text.Normalizer;
import java.util.Locale;

/**
 * A contact search query. Text matches the start of any word of a name; digits also match inside
 * numbers and, through the keypad letters, the start of name words ("526" finds "Jan").
 */
public final class SearchQuery {

    /**
     * Keypad digit of each letter 'a' to 'z'.
     */
    public static final char[] DEFAULT_DIAL_MAP = "22233344455566677778889999".toCharArray();

    private final String query;
    private final String digits;
    private final SearchSettings settings;

    public SearchQuery(String query, SearchSettings settings) {
        this.query = query == null ? "" : query;
        this.settings = settings;
        String dialed = normalizeNumber(this.query, settings.getDialMap());
        this.digits = isDialString(this.query) ? dialed : "";
    }

    /**
     * Lower case without accents and surrounding blanks; null gives "".
     */
    public static String normalize(String query, SearchSettings settings) {
        if (query == null) {
            return "";
        }
        String decomposed = Normalizer.normalize(query.trim(), Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "").toLowerCase(Locale.getDefault());
    }

    /**
     * Letters become their keypad digits; digits, "+", "*" and "#" stay; everything else is
     * dropped. "Call-ME 1" gives "22556631".
     */
    public static String normalizeNumber(String text, char[] dialMap) {
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char lower = Character.toLowerCase(c);
            if (c >= '0' && c <= '9' || c == '+' || c == '*' || c == '#') {
                result.append(c);
            } else if (lower >= 'a' && lower <= 'z') {
                result.append(dialMap[lower - 'a']);
            }
        }
        return result.toString();
    }

    public String getQuery() {
        return query;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(query);
    }

    /**
     * Whether the name, in the order the settings prefer, matches.
     */
    public boolean matchesName(String name, String alternativeName) {
        String shown = settings.isAlternativeNameOrder() && !TextUtils.isEmpty(alternativeName)
                ? alternativeName : name;
        if (TextUtils.isEmpty(shown)) {
            return false;
        }
        String normalized = normalize(shown, settings);
        for (String word : normalized.split("[\\s\\-,.]+")) {
            if (word.startsWith(query)) {
                return true;
            }
            if (!digits.isEmpty() && normalizeNumber(word, settings.getDialMap()).startsWith(digits)) {
                return true;
            }
        }
        return normalized.startsWith(query);
    }

    /**
     * Dialed digits found anywhere in the number's digits.
     */
    public boolean matchesNumber(String number) {
        if (digits.isEmpty() || TextUtils.isEmpty(number)) {
            return false;
        }
        return normalizeNumber(number, settings.getDialMap()).contains(digits);
    }

    private static boolean isDialString(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!(c >= '0' && c <= '9') && c != '+' && c != '*' && c != '#' && c != ' ') {
                return false;
            }
        }
        return true;
    }
}
