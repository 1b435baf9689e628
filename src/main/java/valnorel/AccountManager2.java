/*
 * Keeps live account users in step with stored accounts: each stored Account2 is wrapped in an
 * AccountHandler, added to the AccountRegistry, and registered, unregistered or removed through
 * VoipContext. start loads the stored accounts once, and only while a PollEventsService exists.
 * registerAccount and unregisterAccount flip the stored active flag, set the user's registration
 * state and may send event 101 to the call manager's listener. A user unregistered with cleanup
 * while still registered is only marked, and cleanupUser removes it from the library later.
 */
package valnorel;

import android.util.SparseArray;

import com.we.kall.R;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Process-wide singleton, created when the class is first used. The constructor reads the
 * ValnorelApp, VoipContext and ValnorelDatabase singletons and refreshes AccountCache, so those must
 * be usable by then.
 */
public class AccountManager2 {
    private final ValnorelApp app;
    private final VoipContext callManager;
    private AccountRegistry userStore;
    private ValnorelDatabase accountStore;
    private boolean started = false;
    /**
     * User ids whose library removal waits for cleanupUser; markForRemoval fills it and each
     * loadAccounts empties it.
     */
    private List<Integer> pendingRemovalUserIds = new ArrayList<>();
    private static final AccountManager2 instance = new AccountManager2();

    private AccountManager2() {
        this.app = ValnorelApp.getInstance();
        this.callManager = VoipContext.getInstance();
        this.userStore = app.accountSettings;
        this.accountStore = ValnorelDatabase.getInstance();
        AccountCache.getInstance().refresh();
    }

    /**
     * Returns at once when already started or when no PollEventsService exists. If loadAccounts
     * throws, started stays false, so a later call tries the whole load again.
     */
    public void start() {
        if (started || !PollEventsService.hasInstance()) {
            return;
        }

        try {
            loadAccounts();
            started = true;
        } catch (AccountException3 e) {
            PhoneUtils.logException("AccountManager", e);
        }
    }

    /**
     * Builds a new AccountHandler for the account, adds it to the registry and repairs the
     * default. It returns whatever user the registry then holds for the account id.
     */
    public AccountUser applyAccount(Account2 account) {
        // Read before the add, so the checks below know whether a stored default existed
        // beforehand.
        Account2 defaultAccount = getDefaultAccount();
        if (account.isModified()) {
            Account2 storedAccount = accountStore.getAccount(account.getAccountId());
            account.copyFrom(storedAccount);
        }

        AccountHandler userAcc = new AccountHandler(callManager, account);

        userStore.add(userAcc);

        //  if we had null default account, and added a new one, then no account was default so we set it this way.
        if (userAcc.equals(userStore.getDefault()) && defaultAccount == null) {
            accountStore.setDefaultAccount(account);
        } else if (defaultAccount != null && defaultAccount.getAccountId() == account.getAccountId()) {
            // the default account was changed, so the re-added user is set as default again.
            userStore.setDefault(userAcc);
        }
        return userStore.getByAccountId(account.getAccountId());
    }

    /**
     * Makes sure a live user exists and marks the account active in the store. After that it acts
     * only if the user is not READY: with no network the user is set DISCONNECTED for
     * reconnectDisconnected to retry, otherwise register is called. Listeners get event 101 in
     * both cases.
     */
    public void registerAccount(Account2 account) throws AccountException3 {
        AccountUser accountUser = userStore.getByAccountId(account.getAccountId());

        if (accountUser == null) {
            accountUser = applyAccount(account);
        }

        accountStore.setAccountActive(account.getAccountId(), true);

        if (isPendingRegistration(accountUser)) {
            if (!app.networkMonitor.isConnected()) {
                accountUser.setRegistrationState(RegistrationState.DISCONNECTED);
            } else {
                accountUser.register();
            }
            EventListener listener = callManager.getListener();
            if (listener != null) {
                listener.onEvent(101, accountUser);
            }
        }
    }

    /**
     * Apply certain account setting changes to running SIP accounts.
     */
    public void updateAccountSettings(Account2 account) throws AccountException3 {

        // Accounts with no live user are ignored, and so is a null set of changed names.
        AccountUser accountUser = userStore.getByAccountId(account.getAccountId());

        if (accountUser == null) {
            return;
        }

        AccountHandler userInfo = (AccountHandler) userStore.getByUserId(accountUser.getUserId());

        Set<String> changedFields = accountUser.getAccountNames();

        if (changedFields == null) {
            return;
        }

        for (String accountName : changedFields) {
            // Each name is upper-cased with the English locale to find its constant, e.g.
            // "codec_list" gives CODEC_LIST. A name with no constant makes valueOf throw
            // IllegalArgumentException, which leaves the remaining names unapplied and the set
            // uncleared.
            switch (AccountProperty.valueOf(accountName.toUpperCase(Locale.ENGLISH))) {
                case NAME:
                    accountUser.setAccountName(account.getName());
                    CallNotifier callNotifier = CallNotifier.getInstance();
                    callNotifier.refreshRegisteredNotification();
                    break;
                case RINGTONE_URL:
                    if (userInfo != null) {
                        userInfo.setRingtoneUrl(account.getRingtoneUrl());
                    }
                    break;
                case DTMF_STYLE:
                    accountUser.updateCodecs(account);
                    accountUser.applyDtmfConfig(account);
                    accountUser.applyDtmfStyle(account);
                    break;
                case CODEC_LIST:
                    accountUser.updateCodecs(account);
                    if (account.getProtocol().equals(Protocol.PROTO_SIP)) {
                        accountUser.enableTelEvents();
                    }
                    break;
                case USE_PRECONDITIONS:
                    accountUser.applyMediaSettings(account);
                    break;
                case ENABLE_USER_REG_EVENT:
                    accountUser.applyNetworkSettings(account);
                    break;
                case ENABLE_VIDEO_FMTP:
                    accountUser.applyCallSettings(account);
                    break;
            }
        }

        // Clearing the set means a later call applies only names recorded after this one.
        accountUser.clearAccountNames();
    }


    /**
     * Settings that updateAccountSettings can apply to a running user; every changed name must
     * match one of these after upper-casing.
     */
    public enum AccountProperty {
        NAME,
        RINGTONE_URL,
        DTMF_STYLE,
        CODEC_LIST,
        USE_PRECONDITIONS,
        ENABLE_USER_REG_EVENT,
        ENABLE_VIDEO_FMTP
    }

    /**
     * Unregisters each stored account with cleanup, so every live user ends NOT_REGISTERED and
     * leaves the registry. Accounts with no user are skipped inside unregisterAccount, and nothing
     * is registered again here.
     */
    public void refreshAllAccounts(boolean notifyListener) {
        List<Account2> accounts = accountStore.getAccountList();
        int accountCount = accounts.size();
        for (int i = 0; i < accountCount; i++) {
            unregisterAccount(accounts.get(i), notifyListener, true, false);
        }
    }

    /**
     * The state is read before unregister, so a user already NOT_REGISTERED is removed from the
     * library at once. A registered user is only marked and left for cleanupUser. disconnect picks
     * DISCONNECTED, which reconnectDisconnected re-registers, over NOT_REGISTERED.
     */
    public synchronized void unregisterAccount(Account2 account, boolean notifyListener, boolean cleanup, boolean disconnect) {
        AccountUser accountUser = userStore.getByAccountId(account.getAccountId());

        if (accountUser == null) {
            return;
        }

        accountStore.setAccountActive(accountUser.getAccountId(), false);

        RegistrationState state = accountUser.getRegistrationState();

        boolean notRegistered = state.equals(RegistrationState.NOT_REGISTERED);

        if (cleanup && !notRegistered) {
            markForRemoval(accountUser.getAccountId());
        }

        // Without a PollEventsService the library is not called, but the store flag, state and
        // registry are still updated.
        if (PollEventsService.hasInstance()) {
            try {
                accountUser.unregister();
            } catch (AccountException3 e) {
                // When unregister fails, the user is released in the call manager directly.
                DebugLog.log("AccountManager", "Unregister account wrapper exception occurred. userId=" + accountUser.getUserId() + " user=" + accountUser.toString());
                callManager.releaseUser(accountUser.getUserId());
            }
        }

        if (disconnect) {
            accountUser.setRegistrationState(RegistrationState.DISCONNECTED);
        } else {
            accountUser.setRegistrationState(RegistrationState.NOT_REGISTERED);
        }

        if (notifyListener) {
            EventListener listener = callManager.getListener();
            if (listener != null) {
                listener.onEvent(101, accountUser);
            }
        }

        AccountHandler.stopKeepAlive();

        if (cleanup) {
            removeUserAccount(account.getAccountId(), notRegistered);
        }

        updateNotification();
    }

    /**
     * The same id can be added more than once; cleanupUser removes one occurrence per call.
     * Nothing is recorded when the account has no live user.
     */
    private void markForRemoval(int accountId) {
        AccountUser accountUser = userStore.getByAccountId(accountId);

        if (accountUser != null) {
            int userId = accountUser.getUserId();
            pendingRemovalUserIds.add(userId);
        }
    }

    /**
     * Update the notification
     */
    private void updateNotification() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AccountManager", "updateNotification");
        }
        CallNotifier callNotifier = CallNotifier.getInstance();
        callNotifier.refreshRegisteredNotification();
    }

    /**
     * Reconnect all disconnected sip accounts.
     */
    public void reconnectDisconnected() {
        // Re-registers only cached accounts whose live user is DISCONNECTED, such as users left by
        // disconnectActiveAccounts or by registerAccount without network. A failure is caught per
        // account, so the loop goes on.
        SparseArray<Account2> accounts = AccountCache.getInstance().getAccounts();
        RegistrationState state;
        Account2 account;
        AccountUser accountUser;

        for (int position = 0; position < accounts.size(); position++) {
            try {
                account = accounts.valueAt(position);
                accountUser = userStore.getByAccountId(account.getAccountId());

                if (accountUser == null) {
                    continue;
                }

                state = accountUser.getRegistrationState();

                if (state.equals(RegistrationState.DISCONNECTED)) {
                    registerAccount(account);
                }
            } catch (AccountException3 e) {
                PhoneUtils.logException("AccountManager", e);
            }
        }
    }


    /**
     * Unregisters each account stored as active that has a live user, with notify and disconnect
     * on and cleanup off. Those users stay in the registry as DISCONNECTED for
     * reconnectDisconnected.
     */
    public void disconnectActiveAccounts() {
        String where = "is_active = 1";

        List<Account2> accounts = accountStore.getAccounts(where);
        int accountCount = accounts.size();

        for (int i = 0; i < accountCount; i++) {
            Account2 account = accounts.get(i);

            AccountUser accountUser = userStore.getByAccountId(account.getAccountId());

            if (accountUser == null) {
                continue;
            }

            unregisterAccount(account, true, false, true);
        }
    }


    /**
     * Chooses by the account's own active flag: an active account is unregistered without cleanup,
     * and any other is registered. For push-enabled accounts, the push manager's header for the
     * account index is added before stopping and cleared before starting.
     */
    public void toggleAccount(Account2 account) {
        try {
            if (account.isActive()) {
                if (account.isEnablePushNotification()) {
                    app.getPushManager().addXPushStopHeaderByIndex(account.getAccountId());
                }
                unregisterAccount(account, true, false, false);
            } else {
                if (account.isEnablePushNotification()) {
                    app.getPushManager().clearXPushStopHeaderByIndex(account.getAccountId());

                }
                registerAccount(account);
            }
        } catch (AccountException3 e) {
            PhoneUtils.logException("AccountManager", e);
        }
    }

    /**
     * Returns the list of accounts
     */
    public List<Account2> getList() {
        return accountStore.getAccountList();
    }

    /**
     * A user marked by unregisterAccount is removed from the library and one copy of its id is
     * dropped. Integer.valueOf makes List.remove work by value, e.g. it drops id 3 rather than the
     * element at position 3. A release still pending in the call manager is completed separately.
     */
    public void cleanupUser(int userId) {
        if (!PollEventsService.hasInstance()) {
            return;
        }

        if (pendingRemovalUserIds.contains(userId)) {
            removeUser(userId);
            pendingRemovalUserIds.remove(Integer.valueOf(userId));
        }

        if (callManager.isUserReleasePending(userId)) {
            callManager.releaseUser(userId);
        }
    }

    /**
     * Whether the accounts have been loaded.
     */
    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean state) {
        this.started = state;
    }

    public List<Account2> getActiveSipAccounts() {
        String where = "is_active = '" + 1 + "'" + " AND type = '" + Protocol.PROTO_SIP.toString() + "'";
        return accountStore.getAccounts(where);
    }

    /**
     * Cleanup drops the user from the registry, so registerAccount finds none and builds a fresh
     * handler through applyAccount. A registration failure is only logged.
     */
    public void restartAccount(Account2 account) {
        unregisterAccount(account, false, true, false);
        try {
            registerAccount(account);
        } catch (AccountException3 e) {
            DebugLog.log("AccountManager", e.getMessage());
        }
    }


    /**
     * Removes the user account; the user is removed from the library right away only if it was not registered.
     */
    private void removeUserAccount(int accountId, boolean canImmediatelyRemove) {
        AccountUser accountUser = userStore.getByAccountId(accountId);

        if (accountUser == null) {
            return;
        }

        ActionHolder userInfo = userStore.getByUserId(accountUser.getUserId());

        int userId = accountUser.getUserId();
        userStore.remove(userInfo);

        accountUser.clearInitThread();

        // A user that was registered is left to cleanupUser, which finds it through
        // pendingRemovalUserIds.
        if (canImmediatelyRemove && PollEventsService.hasInstance()) {
            removeUser(userId);
        }
    }

    /**
     * Connects to lib for removing user account
     */
    private void removeUser(int userId) {
        // An id of -1 is skipped without calling the library; a library failure is only logged.
        if (userId == -1) {
            return;
        }

        try {
            callManager.removeUser(userId);
        } catch (AccountException3 e) {
            DebugLog.log("AccountManager", "Remove user failure userId = " + userId);
        }
    }

    /**
     * Pending removals are cleared and the call manager is reset before rebuilding, so removals
     * marked before this load are forgotten. Every stored account gets a user, but only those
     * whose shouldRegister is true are registered. A thrown registration stops the loop and
     * reaches start. With the presence feature on, the own presence record is set again
     * afterwards.
     */
    private void loadAccounts() throws AccountException3 {
        accountStore.open();
        List<Account2> accounts = accountStore.getAccountList();
        pendingRemovalUserIds.clear();
        callManager.reset();

        int accountCount = accounts.size();

        for (int i = 0; i < accountCount; i++) {
            Account2 account = accounts.get(i);

            applyAccount(account);

            if (account.shouldRegister()) {
                registerAccount(account);
            }
        }

        if (new PresenceFeature().isEnabled()) {
            PresenceRecord presence = PresenceWatcher.getInstance().getOwnRecord();
            PresenceWatcher.getInstance().setOwnPresence(presence);
        }
    }

    private Account2 getDefaultAccount() {
        return accountStore.getDefaultAccount();
    }

    /**
     * Returns quietly when the account has no live user or its user is already the default.
     * Otherwise it sets the registry default, then the stored default, then shows a toast with the
     * account name.
     */
    public void setDefaultAccount(Account2 account) {
        AccountUser accountUserInfo = app.accountSettings.getByAccountId(account.getAccountId());

        if (accountUserInfo == null) {
            return;
        }

        ActionHolder userInfo = app.accountSettings.getByUserId(accountUserInfo.getUserId());

        // if there is no such account or selected account is already default, return
        if (userInfo == null || userInfo.equals(app.accountSettings.getDefault())) {
            return;
        }

        app.accountSettings.setDefault(userInfo);
        accountStore.setDefaultAccount(account);

        ToastUtils.showText(app.getString(R.string.toast_change_default_account, account.getName()));
    }

    /**
     * Null counts as not pending; any state other than READY, including DISCONNECTED, counts as
     * pending.
     */
    private boolean isPendingRegistration(AccountUser accountUser) {
        return accountUser != null && !accountUser.getRegistrationState().equals(RegistrationState.READY);
    }

    public static AccountManager2 getInstance() {
        return instance;
    }

}
