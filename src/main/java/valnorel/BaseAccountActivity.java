/*
 * Adapts an Activity to AccountRecorder's listener. saveAccount hands the subclass's current
 * account and its codec list to a recorder. onSaved and onCancel both finish the activity with
 * result code 2009, and onSaved calls applyAccount first. Errors thrown by the save go to
 * showError and leave the activity open.
 */
package valnorel;

import android.app.Activity;
import android.database.sqlite.SQLiteException;

import com.we.kall.R;

public abstract class BaseAccountActivity implements AccountRecorder.AccountRecorderListener {

    protected Activity activity;

    public BaseAccountActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaved(Account2 account) {
        applyAccount(account);
        finishWithResult();
    }

    @Override
    public void onCancel() {
        finishWithResult();
    }

    protected void saveAccount() {
        AccountRecorder recorder = new AccountRecorder(currentAccount(), activity, this, currentAccount().getCodecList());

        try {
            recorder.saveAccount();
        } catch (SQLiteException e) {
            showError(e.getMessage());
        } catch (AccountException3 e) {
            showError(activity.getString(R.string.toast_qr_create_account_failed));
        }
    }

    private void finishWithResult() {
        activity.setResult(2009);
        activity.finish();
    }

    protected abstract void showError(String s);

    protected abstract void applyAccount(Account2 account);

    protected abstract Account2 currentAccount();
}
