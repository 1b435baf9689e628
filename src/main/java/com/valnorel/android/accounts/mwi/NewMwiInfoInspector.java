/*
 * Decides whether newly received per-account info differs from the info it replaces, by comparing
 * the four message counts in turn.
 */
package com.valnorel.android.accounts.mwi;

public class NewMwiInfoInspector {

    private MwiUserInfo oldInfo;
    private MwiUserInfo newInfo;

    public NewMwiInfoInspector(MwiUserInfo oldInfo, MwiUserInfo newInfo) {
        this.oldInfo = oldInfo;
        this.newInfo = newInfo;
    }

    public boolean hasChange() {
        // No previous entry counts as a change, so an account's first info always notifies.
        if (oldInfo == null) {
            return true;
        }

        if (newInfo.getNewMsg() != oldInfo.getNewMsg()) {
            return true;
        }

        if (newInfo.getOldMsg() != oldInfo.getOldMsg()) {
            return true;
        }

        if (newInfo.getNewUrgentMsg() != oldInfo.getNewUrgentMsg()) {
            return true;
        }

        if (newInfo.getOldUrgentMsg() != oldInfo.getOldUrgentMsg()) {
            return true;
        }

        // Equal counts mean no change, even if hasMsg or mailbox differ.
        return false;
    }

}
