/*
 * Sums per-account message counts into one MwiAllMessagesInfo by walking the values of the map
 * passed in at construction, read at the time calculate is called.
 */
package com.valnorel.android.accounts.mwi;

import java.util.Map;

public class MwiAllMessagesInfoCalculator {

    private Map<Integer, MwiUserInfo> usersInfo;

    public MwiAllMessagesInfoCalculator(Map<Integer, MwiUserInfo> usersInfo) {
        this.usersInfo = usersInfo;
    }

    /**
     * Each call starts from a fresh zeroed total, so repeated calls don't double count, and an
     * empty map yields all zeros.
     */
    MwiAllMessagesInfo calculate() {
        MwiAllMessagesInfo allMessagesInfo = new MwiAllMessagesInfo();

        for (MwiUserInfo info : usersInfo.values()) {
            allMessagesInfo.addNewMsg(info.getNewMsg());
            allMessagesInfo.addNewUrgentMsg(info.getNewUrgentMsg());
            allMessagesInfo.addOldMsg(info.getOldMsg());
            allMessagesInfo.addOldUrgentMsg(info.getOldUrgentMsg());
        }

        return allMessagesInfo;
    }
}
