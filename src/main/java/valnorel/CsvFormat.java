/*
 * Holds the separator, quote and escape characters plus two parsing flags for CSV, all checked at
 * construction. The shorter constructors chain down to the five-argument one. Their defaults are
 * comma, double quote and backslash, with strict quotes off and leading whitespace ignored.
 */
package valnorel;

public class CsvFormat {

    private final char separator;
    private final char quote;
    private final char escape;

    private final boolean strictQuotes;
    private final boolean ignoreLeadingWhiteSpace;

    private boolean started = false;

    public CsvFormat(char separator, char quote, char escape, boolean strictQuotes, boolean ignoreLeadingWhiteSpace) {
        if(hasDuplicate(separator, quote, escape)) {
            throw new UnsupportedOperationException("The separator, quote, and escape characters must be different!");
        }

        // Only the separator is required; quote and escape may each be '\0'.
        if(separator == '\0') {
            throw new UnsupportedOperationException("The separator character must be defined!");
        }

        this.separator = separator;
        this.quote = quote;
        this.escape = escape;

        this.strictQuotes = strictQuotes;
        this.ignoreLeadingWhiteSpace = ignoreLeadingWhiteSpace;
    }

    public CsvFormat(){
        this(',', '"', '\\');
    }

    public CsvFormat(char separator, char quote, char escape){
        this(separator, quote, escape, false);
    }

    public CsvFormat(char separator, char quote, char escape, boolean strictQuotes){
        this(separator, quote, escape, strictQuotes, true);
    }

    /**
     * Checks if two of the parameters have same characters.
     *
     * @return true if there are duplicates
     */
    private boolean hasDuplicate(char separator, char quote, char escape){
        return (isSameChar(separator, quote)) || (isSameChar(separator, escape)) || (isSameChar(quote, escape));
    }

    /**
     * The null character counts as unset, so two '\0' arguments are not duplicates. For example,
     * quote and escape both '\0' pass, while ';' as both separator and quote throws.
     */
    private boolean isSameChar(char a, char b){
        return (a != '\0') && a == b;
    }
}
