/*
 * Mutable bean with one account's dial-in options: an enabled flag plus access number, mobile
 * number and PIN. Each option has a plain getter and setter.
 */
package valnorel;

public class DialInSettings {
    protected int accountId;

    protected int id;

    /**
     * The three strings start empty rather than null, and the flag starts false, so getters return
     * non-null values unless a setter stores null.
     */
    protected String accessNumber = "";

    protected boolean enabled = false;

    protected String mobileNumber = "";

    protected String pin = "";

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAccessNumber() {
        return accessNumber;
    }

    public void setAccessNumber(String accessNumber) {
        this.accessNumber = accessNumber;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
