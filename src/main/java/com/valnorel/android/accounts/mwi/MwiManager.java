/*
 * Keeps the latest message-waiting counts per account and a combined total, and pushes changes to
 * registered listeners. Received info always replaces the stored entry for its account. Only when
 * its counts differ from the previous entry, or there was none, are that account's listeners told
 * and the total rebuilt. The rebuilt total is then sent to every all-messages listener and passed
 * on to the call presenter. Listeners receive the current value as soon as they are added, and one
 * lazily created instance is shared.
 */
package com.valnorel.android.accounts.mwi;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import valnorel.AccountUser;
import valnorel.ActionHolder;
import valnorel.DebugLog;
import valnorel.InCallPresenter2;

public class MwiManager implements MwiReceiver.MwiInfoReceiveListener {

    private final static String TAG = "MwiManager";
    private final static boolean DBG = ValnorelApp.getLogLevel() >= 1;

    private static MwiManager instance;
    private MwiAllMessagesInfo allMessagesInfo;
    private Set<MwiAllMessagesInfoListener> allMessagesListeners;

    /**
     * Keyed by account id, and each entry is the last info received for that account.
     */
    private Map<Integer, MwiUserInfo> singleUserInfo;
    private Set<MwiSingleUserInfoListener> singleUserListeners;

    private MwiManager() {
        allMessagesInfo = new MwiAllMessagesInfo();

        allMessagesListeners = new HashSet<>();

        singleUserInfo = new HashMap<>();
        singleUserListeners = new HashSet<>();
    }

    public MwiUserInfo getUserInfoByAccountId(int accountId) {
        return singleUserInfo.get(accountId);
    }

    public MwiUserInfo getUserInfoByDefaultPhone() {
        ActionHolder accountHolder = ValnorelApp.getInstance().accountSettings.getDefaultPhone();
        if (accountHolder != null) {
            AccountUser user = accountHolder.getHandler();
            if (user != null) {
                return getUserInfoByAccountId(user.getAccountId());
            }
        }
        return null;
    }

    public void addSingleUserListener(MwiSingleUserInfoListener listener) {
        singleUserListeners.add(listener);
        // Delivers the stored info right away, which is null when nothing has been received for
        // that account yet.
        listener.onChange(singleUserInfo.get(listener.getAccountId()));
    }

    public void removeSingleUserListener(MwiSingleUserInfoListener listener) {
        singleUserListeners.remove(listener);
    }

    public void addAllMessagesListener(MwiAllMessagesInfoListener listener) {
        allMessagesListeners.add(listener);
        listener.onChange(allMessagesInfo);
    }

    public void removeAllMessagesListener(MwiAllMessagesInfoListener listener) {
        allMessagesListeners.remove(listener);
    }

    /**
     * A new MwiUserInfo was received. Update the appropriate listeners if needed.
     *
     * @param info The new MwiInfo object.
     */
    @Override
    public void onReceive(MwiUserInfo info) {
        if (DBG) {
            DebugLog.log(TAG, "onReceive - " + info);
        }

        // The total is rebuilt only when this account's counts changed, so repeated identical
        // broadcasts cause no notifications.
        if (onSingleUserInfoReceived(info)) {
            updateAllMessagesInfo();
        }
    }

    public void destroy() {
        // Clears only the per-account entries, leaving the last total and all listeners in place
        // without notifying anyone.
        singleUserInfo.clear();
    }

    private boolean onSingleUserInfoReceived(MwiUserInfo info) {
        // put returns the entry it replaces, so the new info is stored even when nothing changed,
        // and the comparison runs against the prior entry.
        MwiUserInfo previousInfo = singleUserInfo.put(info.getAccountId(), info);

        // Only the four counts are compared, so a change in hasMsg or mailbox alone is stored but
        // reaches no listener.
        boolean shouldNotifyListeners = new NewMwiInfoInspector(previousInfo, info).hasChange();

        if (shouldNotifyListeners) {
            notifySingleUserListeners(info);
        }

        return shouldNotifyListeners;
    }

    public void removeSingleUserInfo(AccountUser user) {
        if (singleUserInfo == null || user == null) {
            return;
        }

        int userId = user.getAccountId();
        singleUserInfo.remove(userId);

        // The total is rebuilt and broadcast even when the account had no stored entry.
        updateAllMessagesInfo();
    }

    public void updateAllMessagesInfo() {
        MwiAllMessagesInfoCalculator calculator
            = new MwiAllMessagesInfoCalculator(singleUserInfo);
        // The total is recomputed from scratch over every stored account rather than adjusted by a
        // difference.
        allMessagesInfo = calculator.calculate();

        notifyAllMessagesListeners();

        updateStatusBarNotification();
    }

    private void updateStatusBarNotification() {
        int lastSavedMessageCount = allMessagesInfo.getNewMsg();

        // Zero new messages across all accounts goes to onCallUiShown; any other count, for
        // example 3, is passed to onCallUiModeChanged.
        if (lastSavedMessageCount == 0) {
            InCallPresenter2.getPresenter().onCallUiShown();
        } else {
            InCallPresenter2.getPresenter().onCallUiModeChanged(lastSavedMessageCount);
        }
    }

    private void notifyAllMessagesListeners() {
        for (MwiAllMessagesInfoListener listener : allMessagesListeners) {
            listener.onChange(allMessagesInfo);
        }
    }

    private void notifySingleUserListeners(MwiUserInfo info) {
        for (MwiSingleUserInfoListener listener : singleUserListeners) {
            // Only listeners registered for the same account id are notified.
            if (info.getAccountId() == listener.getAccountId()) {
                listener.onChange(info);
            }
        }
    }

    public static MwiManager getInstance() {
        // Created on the first call and then reused through the static field.
        if (instance == null) {
            instance = new MwiManager();
        }

        return instance;
    }
}
