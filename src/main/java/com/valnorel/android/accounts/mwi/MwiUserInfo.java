/*
 * Plain holder for one account's message-waiting state as read from a broadcast: account id, new
 * and old counts, urgent counts, a has-messages flag and a mailbox string. MwiManager stores one
 * per account id, NewMwiInfoInspector compares only its four counts, and the calculator sums those
 * counts into the combined total.
 */
package com.valnorel.android.accounts.mwi;

public class MwiUserInfo {

    /**
     * Carried along with the counts but not consulted by change detection or by the totals in this
     * package.
     */
    private boolean hasMsg;
    /**
     * Holds the account id from the settings lookup, not the user id from the broadcast, and
     * serves as the key in MwiManager's map.
     */
    private int accountId;
    private int newMsg;
    private int oldMsg;
    private int newUrgentMsg;
    private int oldUrgentMsg;
    /**
     * May be null when the broadcast carried no mailbox extra.
     */
    private String mailBox;

    public boolean isHasMsg() {
        return hasMsg;
    }

    public void setHasMsg(boolean hasMsg) {
        this.hasMsg = hasMsg;
    }

    public int getNewMsg() {
        return newMsg;
    }

    public void setNewMsg(int newMsg) {
        this.newMsg = newMsg;
    }

    public int getNewUrgentMsg() {
        return newUrgentMsg;
    }

    public void setNewUrgentMsg(int newUrgentMsg) {
        this.newUrgentMsg = newUrgentMsg;
    }

    public int getOldMsg() {
        return oldMsg;
    }

    public void setOldMsg(int oldMsg) {
        this.oldMsg = oldMsg;
    }

    public int getOldUrgentMsg() {
        return oldUrgentMsg;
    }

    public void setOldUrgentMsg(int oldUrgentMsg) {
        this.oldUrgentMsg = oldUrgentMsg;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getMailBox() {
        return mailBox;
    }

    public void setMailBox(String mailBox) {
        this.mailBox = mailBox;
    }

    @Override
    public String toString() {
        return "MwiUserInfo{" +
                "hasMsg=" + hasMsg +
                ", mailBox='" + mailBox + '\'' +
                ", newMsg=" + newMsg +
                ", newUrgentMsg=" + newUrgentMsg +
                ", oldMsg=" + oldMsg +
                ", oldUrgentMsg=" + oldUrgentMsg +
                ", accountId=" + accountId +
                '}';
    }
}
