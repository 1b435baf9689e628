/*
 * Stores a new account and reports the outcome to a listener. When config key 101 is set, it
 * refreshes the engine's accounts with false and deletes every stored account before inserting,
 * with no duplicate check. Otherwise an existing account with the same name opens a duplicate
 * dialog, whose controller calls onDuplicateResolved to continue. Insertion writes the account
 * row, then codecs, rewrite and dial-in settings keyed by the new id. It then registers or applies
 * the account in the native engine, and only after that calls onSaved.
 */
package valnorel;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

public class AccountRecorder implements DuplicateAccountDialogController.OnDuplicateResolved {
    private Account2 account;
    private Account2 existingAccount;
    private ValnorelDatabase database;
    private final ValnorelApp app;
    private Context context;
    private AccountRecorderListener callback;
    /**
     * Null means no specific codec setup; non-null marks the account as using one and saves the
     * order into both the audio and the video codec tables.
     */
    private List<OrderedItem> codecList = null;
    private boolean codecsEnabled;

    public AccountRecorder(Account2 account, Context context, AccountRecorderListener callback, List<OrderedItem> codecList) {
        app = ValnorelApp.getInstance();
        database = ValnorelDatabase.getInstance();
        this.callback = callback;
        this.account = account;
        this.context = context;
        this.codecList = codecList;
        this.codecsEnabled = ConfigProvider.getConfigStore().getBoolean(101);
    }

    public void saveAccount() throws SQLiteException, AccountException3 {
        if (codecsEnabled) {
            saveWithCodecs();
        } else {
            saveNewOrExisting();
        }
    }

    @Override
    public void onDuplicateResolved() {
        try {
            finishSave();
        } catch (SQLiteException e) {
            PhoneUtils.logAndShowError("AccountRecorder", e.getMessage(), e.getMessage());
            callback.onCancel();
        } catch (AccountException3 e) {
            String error = app.getString(R.string.toast_qr_create_account_failed);
            String debugMessage = e.getMessage();
            PhoneUtils.logAndShowError("AccountRecorder", error, debugMessage);
            callback.onCancel();
        }
    }

    private void saveWithCodecs() throws SQLiteException, AccountException3 {
        prepareDatabase();
        finishSave();
    }

    private void saveNewOrExisting() throws SQLiteException, AccountException3 {
        existingAccount = database.getAccountByName(account.getName());
        if (existingAccount != null) {
            showDuplicateDialog();
        } else {
            finishSave();
        }
    }

    private void showDuplicateDialog() throws SQLiteException {
        DuplicateAccountDialogController dialogController = new DuplicateAccountDialogController(context, existingAccount, account, this);
        AppCompatActivity activity = DeviceUtils.getAppCompatActivity(context);

        // With no activity, or one that is finishing or (from API 17) destroyed, no dialog is
        // shown, so the save stops and the listener hears nothing.
        if (activity != null) {
            final boolean isDestroyed = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && activity.isDestroyed();
            if (!activity.isFinishing() && !isDestroyed) {
                dialogController.show2(activity.getSupportFragmentManager());
            }
        }
    }

    private void finishSave() throws SQLiteException, AccountException3 {
        insertAccount();
        callback.onSaved(account);
    }

    private void insertAccount() throws AccountException3, SQLiteException {
        if (codecList != null) {
            account.setUseSpecificCodecSetup(true);
        }

        long res = database.insertAccount(account);
        // A -1 row id signals a failed insert; the exception skips all the later writes and the
        // engine call.
        if (res == -1) {
            throw new SQLiteException(app.getString(R.string.msg_insert_account_failed));
        }

        // The row id is narrowed to int; the codec, rewrite and dial-in writes below are keyed by
        // this id, so they must come after it.
        account.setAccountId((int) res);

        if (codecList != null) {
            saveCodecOrder();
        }

        AccountHelper.saveRewriteSettings(account);
        AccountHelper.saveVoicemailSettings(account);

        if (account.isEnableOnStart()) {
            app.nativeEngine.registerAccount(account);
        } else {
            app.nativeEngine.applyAccount(account);
        }

    }

    /**
     * The same ordered list is applied to both tables, and each table is matched by sequence
     * against its own stored codecs.
     */
    private void saveCodecOrder() {
        AccountHelper.saveCodecs("account_codec", codecList, account);
        AccountHelper.saveCodecs("account_video_codec", codecList, account);
    }

    private void prepareDatabase() {
        app.nativeEngine.refreshAllAccounts(false);
        database.deleteAllAccounts();
    }

    public interface AccountRecorderListener {
        void onSaved(Account2 account2);

        void onCancel();
    }
}
