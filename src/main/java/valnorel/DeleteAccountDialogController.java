/*
 * Confirms and then deletes a SIP account. On the positive answer it looks up the live account
 * user, removes its MWI info when the feature gate is on, warns if a call is active, adds a push
 * stop header, unregisters the account from the native engine, deletes the stored account and
 * notifies the callback.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;
import com.valnorel.android.accounts.mwi.MwiManager;
import com.valnorel.android.phone.ValnorelApp;

public class DeleteAccountDialogController extends BaseDialogController implements GenericDialog.Listener {

    public interface OnAccountDeleted {
        void onAccountDeleted();
    }

    private Account2 account;
    private AccountRegistry accountStore;
    private ValnorelApp app;
    private ValnorelDatabase accountManager;
    private OnAccountDeleted callback;

    public DeleteAccountDialogController(Account2 account, AccountRegistry accountStore,
                                         ValnorelApp app, ValnorelDatabase accountManager,
                                         Context context, OnAccountDeleted callback) {
        this.account = account;
        this.accountStore = accountStore;
        this.app = app;
        this.accountManager = accountManager;
        this.callback = callback;
        FRAGMENT_TAG = "DeleteAccountFragment";
        getDialogParams()
                .setTitle(context.getString(R.string.delete_account_prompt))
                .setNegativeLabel(context.getString(R.string.button_cancel));
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        // The registry lookup can return null, in which case the push and unregister steps are
        // skipped but the database delete and callback still run.
        AccountUser user = accountStore.findAccountByAccountId(account.getAccountId());
        removeMwiInfo(user);
        if (user != null) {
            // Only a toast: the delete goes ahead even when the account has an active call.
            if (user.hasActiveCall(accountStore)) {
                ToastUtils.showToast(R.string.toast_account_has_active_call);
            }
            ValnorelApp.getInstance().getPushManager().addXPushStopHeader(user.getUserId());
            app.nativeEngine.unregisterAccount(account, true, true, false);
        }
        // Runs for both a found and a missing user, so the stored account is always removed on
        // confirmation.
        accountManager.deleteAccount(account);
        callback.onAccountDeleted();

    }

    /**
     * Runs before the null check in onPositiveClick, so it receives the user as found, which can
     * be null.
     */
    private void removeMwiInfo(AccountUser user) {
        if (FeatureGates.isGate1729Enabled()) {
            MwiManager.getInstance().removeSingleUserInfo(user);
        }
    }

    public void setCallback(OnAccountDeleted callback) {
        this.callback = callback;
    }
}
