/*
 * Mutable bean holding one account's number-rewriting options: separate flags for rewriting
 * incoming and outgoing numbers, plus pattern, country and prefix strings. Each option has a plain
 * getter and setter that do no validation.
 */
package valnorel;

public class AccountRewriteSettings {

    protected int accountId;

    protected int id;

    protected boolean rewriteIncoming;

    protected String numberRewritingPattern;

    protected boolean rewriteOutgoing;

    protected String numberRewritingCountry;

    protected String numberRewritingPrefix;

    /**
     * Nothing is assigned here, so after construction the ids are 0, both flags are false, and the
     * three strings stay null until their setters run.
     */
    public AccountRewriteSettings() {
    }


    public int getAccountId() {
        return accountId;
    }


    public void setAccountId(int value) {
        this.accountId = value;
    }


    public boolean isRewriteIncoming() {
        return rewriteIncoming;
    }


    public void setRewriteIncoming(boolean value) {
        this.rewriteIncoming = value;
    }


    public String getNumberRewritingPattern() {
        return numberRewritingPattern;
    }


    public void setNumberRewritingPattern(String value) {
        this.numberRewritingPattern = value;
    }


    public boolean isRewriteOutgoing() {
        return rewriteOutgoing;
    }


    public void setRewriteOutgoing(boolean value) {
        this.rewriteOutgoing = value;
    }


    public String getNumberRewritingCountry() {
        return numberRewritingCountry;
    }


    public void setNumberRewritingCountry(String value) {
        this.numberRewritingCountry = value;
    }


    public String getNumberRewritingPrefix() {
        return numberRewritingPrefix;
    }


    public void setNumberRewritingPrefix(String value) {
        this.numberRewritingPrefix = value;
    }

}
