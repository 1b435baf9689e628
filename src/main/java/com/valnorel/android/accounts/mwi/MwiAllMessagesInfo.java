/*
 * Holds running totals of new, new urgent, old and old urgent message counts. Each add method
 * raises one total by the amount given rather than replacing it, so a fresh instance starts at
 * zero and sums whatever is passed in.
 */
package com.valnorel.android.accounts.mwi;

public class MwiAllMessagesInfo {

    private int newMsg;
    private int newUrgentMsg;
    private int oldMsg;
    private int oldUrgentMsg;

    public int getNewMsg() {
        return newMsg;
    }

    /**
     * Accumulates, so calling it with 3 and then 2 leaves the total at 5, and a negative argument
     * lowers it.
     */
    public void addNewMsg(int newMsg) {
        this.newMsg += newMsg;
    }

    public int getNewUrgentMsg() {
        return newUrgentMsg;
    }

    public void addNewUrgentMsg(int newUrgentMsg) {
        this.newUrgentMsg += newUrgentMsg;
    }

    public int getOldMsg() {
        return oldMsg;
    }

    public void addOldMsg(int oldMsg) {
        this.oldMsg += oldMsg;
    }

    public int getOldUrgentMsg() {
        return oldUrgentMsg;
    }

    public void addOldUrgentMsg(int oldUrgentMsg) {
        this.oldUrgentMsg += oldUrgentMsg;
    }

    @Override
    public String toString() {
        return "MwiAllMessagesInfo{" +
                "newMsg=" + newMsg +
                ", newUrgentMsg=" + newUrgentMsg +
                ", oldMsg=" + oldMsg +
                ", oldUrgentMsg=" + oldUrgentMsg +
                '}';
    }
}
