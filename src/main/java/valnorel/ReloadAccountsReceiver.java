/*
 * Broadcast receiver that, when its config flag is on, re-registers every stored account, or
 * starts PollEventsService if it is not running yet. For each account in the database it looks up
 * the matching AccountUser. Unknown accounts get only a register broadcast, and known ones get an
 * unregister followed by a register. When writeUserId returns true, that pair waits on a
 * background thread until it returns false. All broadcasts go to AccountManagementReceiver with
 * the account id as an extra.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.phone.AccountManagementReceiver;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

public class ReloadAccountsReceiver extends BroadcastReceiver {

    /**
     * These fields are read when the receiver is created, so ValnorelApp must already exist at
     * that point.
     */
    private ValnorelApp app = ValnorelApp.getInstance();
    private ValnorelDatabase accountManager = ValnorelDatabase.getInstance();
    private LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(app.getApplicationContext());

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConfigProvider.getConfigStore().getBoolean(2105)) {
            if (PollEventsService.hasInstance()) {
                List<Account2> accounts = accountManager.getAccountList();
                for (int i = 0; i < accounts.size(); i++) {
                    final int accountId = accounts.get(i).getAccountId();
                    final AccountUser accountUser = app.accountSettings.findAccountByAccountId(accountId);
                    if (accountUser == null) {
                        sendRegister(accountId);
                    } else {
                        final boolean needRelogin = accountUser.writeUserId(app.accountSettings);
                        if (!needRelogin) {
                            sendUnregister(accountId);
                            sendRegister(accountId);
                        } else {
                            // The thread calls writeUserId again every 500 ms until it returns
                            // false, then unregisters and registers. An interrupt is only logged,
                            // and the polling goes on.
                            new Thread() {
                                @Override
                                public void run() {
                                    while (accountUser.writeUserId(app.accountSettings)) {
                                        try {
                                            sleep(500);
                                        } catch (InterruptedException e) {
                                            PhoneUtils.logException("AccountReloadingReceiver", e);
                                        }
                                    }

                                    sendUnregister(accountId);
                                    sendRegister(accountId);
                                }
                            }.start();
                        }
                    }
                }
            } else {
                DebugLog.log("AccountReloadingReceiver", "start PollEventsService");
                // starts service if not running yet
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, PollEventsService.class));
                } else {
                    context.startService(new Intent(context, PollEventsService.class));
                }
            }
        }
    }

    /**
     * For a known account, unregister is always sent before register; both are explicit broadcasts
     * to AccountManagementReceiver.
     */
    private void sendUnregister(int accountId) {
        Intent accRelIntent = new Intent(app, AccountManagementReceiver.class);
        accRelIntent.putExtra("account_id", accountId);
        accRelIntent.setAction("com.valnorel.android.phone.UNREGISTER_ACCOUNT");
        app.sendBroadcast(accRelIntent);
    }

    private void sendRegister(int accountId) {
        Intent accRelIntent = new Intent(app, AccountManagementReceiver.class);
        accRelIntent.putExtra("account_id", accountId);
        accRelIntent.setAction("com.valnorel.android.phone.REGISTER_ACCOUNT");
        app.sendBroadcast(accRelIntent);
    }
}
