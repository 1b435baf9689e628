/*
 * Turns broadcasts into per-account message-waiting updates for the shared MwiManager. A stop
 * broadcast clears the manager's stored info. A new-message broadcast is read from its extras into
 * an MwiUserInfo and handed to the listener, which the constructor sets to the manager singleton.
 * Broadcasts without an action are ignored.
 */
package com.valnorel.android.accounts.mwi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnorel.android.phone.ValnorelApp;

import valnorel.AccountUser;

public class MwiReceiver extends BroadcastReceiver {

    public static final String USER_ID_EXTRA = "USER_ID_EXTRA";
    public static final String HAS_MSG_EXTRA = "HAS_MSG_EXTRA";
    public static final String MAILBOX_EXTRA = "MAILBOX_EXTRA";

    public static final String NEW_MSG_EXTRA = "NEW_MSG_EXTRA";
    public static final String OLD_MSG_EXTRA = "OLD_MSG_EXTRA";
    public static final String NEW_URG_MSG_EXTRA = "NEW_URG_MSG_EXTRA";
    public static final String OLD_URG_MSG_EXTRA = "OLD_URG_MSG_EXTRA";

    public static final String ACTION_RECEIVED_NEW_MESSAGE =
        "com.valnorel.android.accounts.mwi.RECEIVED_NEW_MESSAGE";

    /**
     * Always the MwiManager singleton, set in the constructor.
     */
    private MwiInfoReceiveListener listener;

    public MwiReceiver() {
        this.listener = MwiManager.getInstance();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            // The stop broadcast clears the cached MWI info.
            if (intent.getAction().equals("PollEventsService.SERVICE_STOPPED")) {
                MwiManager.getInstance().destroy();
            }

            if (intent.getAction().equals(ACTION_RECEIVED_NEW_MESSAGE)) {
                MwiUserInfo info = createInfo(intent);
                if (info != null) {
                    listener.onReceive(info);
                }
            }

        }
    }

    private MwiUserInfo createInfo(Intent intent) {
        boolean hasMsg = intent.getBooleanExtra(HAS_MSG_EXTRA, false);
        // Missing extras default to 0 or false, so a broadcast without counts reads as no
        // messages, and one without a user id looks up user 0.
        int userId = intent.getIntExtra(USER_ID_EXTRA, 0);
        int newMsg = intent.getIntExtra(NEW_MSG_EXTRA, 0);
        int oldMsg = intent.getIntExtra(OLD_MSG_EXTRA, 0);
        int newUrgentMsg = intent.getIntExtra(NEW_URG_MSG_EXTRA, 0);
        int oldUrgentMsg = intent.getIntExtra(OLD_URG_MSG_EXTRA, 0);
        // getStringExtra returns null when the extra is absent, so the mailbox may be null.
        String mailBox = intent.getStringExtra(MAILBOX_EXTRA);

        // The broadcast's user id is mapped to an account through the app settings, and the info
        // is keyed by that account id instead. An unknown user yields null, and the broadcast is
        // dropped.
        AccountUser user = ValnorelApp.getInstance().accountSettings.getUserById(userId);
        if (user != null) {
            int accountId = user.getAccountId();
            MwiUserInfo info = new MwiUserInfo();
            info.setAccountId(accountId);
            info.setNewMsg(newMsg);
            info.setOldMsg(oldMsg);
            info.setNewUrgentMsg(newUrgentMsg);
            info.setOldUrgentMsg(oldUrgentMsg);
            info.setHasMsg(hasMsg);
            info.setMailBox(mailBox);

            return info;
        }

        return null;
    }

    /**
     * Implemented by MwiManager; it receives each info that was built successfully.
     */
    public interface MwiInfoReceiveListener {
        void onReceive(MwiUserInfo info);
    }
}
