/*
 * Saves an edited account's settings in a way that depends on the account's current registration
 * state. refreshAccount looks up the account's user in the app's accountUsers. It either saves the
 * database, codec and voicemail settings directly, or wraps that save in unregister and register
 * broadcasts to AccountManagementReceiver. When the user is busy, or there is no user and the
 * native engine has not started, it polls every 500 ms on the calling thread and then calls itself
 * again to re-evaluate. An interrupt during any sleep is logged and ends the refresh.
 */
package valnorel;

import android.content.Intent;

import com.valnorel.android.phone.AccountManagementReceiver;
import com.valnorel.android.phone.ValnorelApp;

public class AccountUpdater {
    public static void refreshAccount(Account2 account) {
        ValnorelApp app = ValnorelApp.getInstance();
        int id = account.getAccountId();
        // A null user means no user exists for this id yet. That path skips the state switch and
        // depends only on whether the native engine has started.
        AccountUser u = app.accountUsers.getUser(id);
        try {
            if (u != null) {
                switch (u.getRegistrationState()) {
                    case READY: {
                        // writeUserId returns true while its write is still pending. It is retried
                        // every 500 ms until it returns false, and only then is the refresh
                        // re-run.
                        boolean rebasePending = u.writeUserId(app.accountUsers);
                        if (rebasePending) {
                            do {
                                boolean isStillPending;
                                Thread.sleep(500L);
                                isStillPending = u.writeUserId(app.accountUsers);
                                if (!isStillPending) break;
                            } while (true);
                            // Re-running the whole method reads the user and its state again, so a
                            // state change during the wait selects the matching branch.
                            AccountUpdater.refreshAccount(account);
                            return;
                        }
                        // A ready account is unregistered before its settings are saved and
                        // registered again afterwards, so registration is redone after the save.
                        AccountUpdater.sendUnregisterBroadcast(id);
                        AccountUpdater.applyAccountCodecs(account);
                        AccountUpdater.sendRegisterBroadcast(id);
                        return;
                    }
                    case REGISTERING: {
                        // Waits with no timeout until the state leaves REGISTERING. The thread
                        // stays blocked as long as registration is in progress.
                        do {
                            Thread.sleep(500L);
                            if (u.getRegistrationState().equals(RegistrationState.REGISTERING)) continue;
                            break;
                        } while (true);
                        AccountUpdater.refreshAccount(account);
                        return;
                    }
                    case NOT_REGISTERED: 
                    // Accounts that are not registered or are disconnected only need their stored
                    // settings updated, so no broadcasts are sent.
                    case DISCONNECTED: {
                        AccountUpdater.applyAccountCodecs(account);
                        return;
                    }
                    case FAILED: {
                        AccountUpdater.sendUnregisterBroadcast(id);
                        AccountUpdater.applyAccountCodecs(account);
                        AccountUpdater.sendRegisterBroadcast(id);
                        return;
                    }
                    // Any other state leaves the account untouched.
                    default: {
                        return;
                    }
                }
            }
            if (app.nativeEngine.isStarted()) {
                AccountUpdater.applyAccountCodecs(account);
                return;
            }
            boolean themeStillPending;
            // Polls until the engine reports started, then retries from the top, because a user
            // may exist by then.
            do {
                Thread.sleep(500L);
                themeStillPending = app.nativeEngine.isStarted();
            } while (!themeStillPending);
            AccountUpdater.refreshAccount(account);
            return;
        }
        catch (InterruptedException e) {
            PhoneUtils.logException("AccountUpdater", e);
            return;
        }
    }

    /**
     * Writes the account to the database first. Then it saves the account's codec list under both
     * the audio and the video codec keys, and finally the voicemail settings.
     */
    private static void applyAccountCodecs(Account2 account) {
        ValnorelDatabase.getInstance().updateAccount(account);
        AccountHelper.saveCodecs("account_codec", account.getCodecList(), account);
        AccountHelper.saveCodecs("account_video_codec", account.getCodecList(), account);
        AccountHelper.saveVoicemailSettings(account);
    }

    /**
     * Sends an explicit intent to AccountManagementReceiver carrying the account id under
     * "account_id". sendRegisterBroadcast below differs only in its action.
     */
    private static void sendUnregisterBroadcast(int id) {
        ValnorelApp app = ValnorelApp.getInstance();
        Intent intent = new Intent(app, AccountManagementReceiver.class);
        intent.setAction("com.valnorel.android.phone.UNREGISTER_ACCOUNT");
        intent.putExtra("account_id", id);
        app.sendBroadcast(intent);
    }

    private static void sendRegisterBroadcast(int id) {
        ValnorelApp app = ValnorelApp.getInstance();
        Intent intent = new Intent(app, AccountManagementReceiver.class);
        intent.setAction("com.valnorel.android.phone.REGISTER_ACCOUNT");
        intent.putExtra("account_id", id);
        app.sendBroadcast(intent);
    }
}
