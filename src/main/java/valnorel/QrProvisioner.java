/*
 * Provisions accounts from a QR id that is either preset or parsed from a scan. The id is turned
 * into a provisioning URL and requested with this object as the response listener.
 * ProvisioningThread walks the returned accounts one at a time, sharing account, accountIndex and
 * unavailableValues with the credentials dialog callback and the save paths. Each account is saved
 * directly, saved after credentials are entered, or recorded in failedAccounts. Saves run on the
 * main thread while the provisioning thread polls savingCredentials, so only one account is
 * handled at a time. Any failures are shown together in one error dialog at the end.
 */
package valnorel;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.we.kall.R;
import com.valnorel.android.accounts.ProvisioningConfig;
import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;
import java.util.Map;

public class QrProvisioner extends BaseAccountActivity implements ResponseListener.Listener, TwoStateListener, CredentialsDialog.Callback {

    private Account2 account;
    private QrUrl qrUrl;
    private String provisionUrl;
    private com.google.zxing.Result scanResult;

    /**
     * One-based position of the account being processed; used as the key in failedAccounts.
     */
    private int accountIndex = 0;
    /**
     * Values still missing for the current account, keyed by preference label strings such as the
     * username and password labels. It is changed in place as credentials are filled.
     */
    private Map<String, String> unavailableValues = null;
    private boolean hasPresetQrId = false;
    /**
     * Set through onDeactivated and onActivated; a credentials dialog requested while paused is
     * deferred.
     */
    private boolean paused;
    /**
     * Set by ProvisioningThread before a save or credentials prompt and cleared by whichever path
     * finishes or abandons it; waitWhileSaving polls it.
     */
    private boolean savingCredentials = false;
    private boolean credentialsPending;
    private SparseArray<Map<String, String>> failedAccounts = new SparseArray<>();
    private String presetQrId;
    private CredentialsSavedListener credentialsListener;
    private RequestTimeoutListener timeoutListener;

    /**
     * The provisioning request passes its result here as a ProvisioningXml, which starts the
     * per-account work on a new thread.
     */
    @Override
    public void onResponse(Object result) {
        provision((ProvisioningXml) result);
    }

    public QrProvisioner(Activity activity) {
        super(activity);
    }

    public QrProvisioner(Activity activity, String qrId, RequestTimeoutListener timeoutListener) {
        super(activity);
        if (qrId != null) {
            presetQrId = qrId;
            hasPresetQrId = true;
        }
        this.timeoutListener = timeoutListener;
    }

    /**
     * getQrId throws when there is no preset id and no scan result, or when QrUrl.parse rejects
     * the scan; showError then reports it and finishes the activity.
     */
    public void start2() {
        try {
            String qrId = getQrId();
            buildProvisionUrl(qrId);
            ProvisioningRequest provisioningRequest = new ProvisioningRequest(provisionUrl, this);
            provisioningRequest.verifyCertificate();
        } catch (AccountException e) {
            showError(e.getMessage());
        }
    }

    private void buildProvisionUrl(String qrId) {
        String url = ConfigProvider.getConfigStore().getString(2507);
        // Config string 2507 is a template in which every "{{QR_ID}}" is replaced, so
        // "prov/{{QR_ID}}/cfg" with id "abc" gives "prov/abc/cfg". With no template, the id is
        // appended to ConfigItemsHelper.getVersionInfo().
        if (!TextUtils.isEmpty(url)) {
            provisionUrl = url.replaceAll("\\{\\{QR_ID\\}\\}", qrId);
        } else {
            provisionUrl = ConfigItemsHelper.getVersionInfo() + qrId;
        }
    }

    public void setScanResult(com.google.zxing.Result result) {
        scanResult = result;
    }

    @Override
    protected void showError(String errorMessage) {
        // Only the logging is queued on the UI thread; finish is called at once on the calling
        // thread.
        activity.runOnUiThread(() -> logError(errorMessage));
        activity.finish();
    }

    private static void logError(String errorMessage) {
        PhoneUtils.logAndShowError("QrResult",
                errorMessage.replace(errorMessage.substring(0, errorMessage.indexOf(':') + 1), "").trim(), errorMessage);
    }

    @Override
    protected Account2 currentAccount() {
        return account;
    }

    @Override
    protected void applyAccount(Account2 account2) {
        Toast.makeText(activity.getApplicationContext(),
                activity.getString(R.string.toast_qr_account_create_success, account2.getName()),
                Toast.LENGTH_LONG).show();
        // Called after the account is saved; the listener is optional.
        if (credentialsListener != null) {
            credentialsListener.onCredentialsSaved();
        }
    }

    public void setCredentialsListener(CredentialsSavedListener credentialsListener) {
        this.credentialsListener = credentialsListener;
    }

    public void setTimeoutListener(RequestTimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

    @Override
    public void onCredentialsEntered(String username, String password) {
        account.setUsername(username);
        account.setPassword(password);
        // Entered credentials cover the username and password entries; any other missing value
        // still makes the account fail.
        if (unavailableValues != null) {
            unavailableValues.remove(activity.getString(R.string.pref_label_username));
            unavailableValues.remove(activity.getString(R.string.pref_label_password));
        }

        if (unavailableValues != null && !unavailableValues.isEmpty()) {
            // Clearing the flag releases ProvisioningThread to move on to the next account without
            // saving this one.
            failedAccounts.put(accountIndex, unavailableValues);
            savingCredentials = false;
        } else {
            // savingCredentials is cleared once the task has saved this account.
            new SaveAccountTask(this).execute();
        }
    }

    @Override
    public void onActivated() {
        paused = false;
        // Shows a dialog that showCredentialsDialog could not show while the screen was paused.
        if (credentialsPending) {
            credentialsPending = false;
            showCredentialsDialog();
        }
    }

    @Override
    public void onDeactivated() {
        paused = true;
    }

    private String getQrId() throws AccountException {
        return hasPresetQrId ? presetQrId : parseQrId();
    }

    private String parseQrId() throws AccountException {
        if (scanResult == null) {
            throw new AccountException("QR code scan result is missing");
        }

        qrUrl = QrUrl.parse(Uri.parse(scanResult.getText()));
        return qrUrl.getAccountName();
    }

    private void fillPasswordFromQr(Map<String, String> unavailableAccountValues) {
        // Only a scanned QR sets qrUrl, so a preset id never reaches qrUrl here. Its password is
        // used only when provisioning left the account's password empty.
        if (TextUtils.isEmpty(account.getPassword()) && !hasPresetQrId) {
            String password = qrUrl.getPassword();
            if (!TextUtils.isEmpty(password)) {
                account.setPassword(password);
                unavailableAccountValues.remove(activity.getString(R.string.pref_label_password));
            }
        }
    }

    private void showCredentialsDialog() {
        CredentialsDialog credentialsDialog = new CredentialsDialog(this, account.getUsername());
        credentialsDialog.getDialogParams().setTitle(activity.getString(R.string.msg_enter_credentials))
                .setNegativeButton(activity.getString(R.string.button_cancel));
        AppCompatActivity currentActivity = DeviceUtils.getAppCompatActivity(activity);
        boolean shown = false;
        if (!paused) {
            // Activity.isDestroyed exists from API 17 on; below that the dialog is shown without
            // that check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed()) {
                    credentialsDialog.show(currentActivity.getSupportFragmentManager());
                    shown = true;
                }
            } else {
                credentialsDialog.show(currentActivity.getSupportFragmentManager());
                shown = true;
            }
        }
        // While deferred, savingCredentials stays true, so ProvisioningThread keeps waiting until
        // onActivated shows the dialog and credentials are entered.
        if (!shown && paused && !activity.isFinishing()) {
            // Shown when the screen resumes.
            credentialsPending = true;
        } else if (!shown) {
            // The dialog could not be shown and will not be retried, so the account is recorded as
            // failed and the waiting loop is released.
            failedAccounts.put(accountIndex, unavailableValues);
            savingCredentials = false;
        }
    }

    private void showProvisioningErrors(SparseArray<Map<String, String>> failedAccounts) {
        ProvisioningErrorDialog errorDialog = new ProvisioningErrorDialog(failedAccounts);
        errorDialog.getDialogParams().setTitle(activity.getString(R.string.provisioning_error_dialog_title));
        errorDialog.show(DeviceUtils.getAppCompatActivity(activity).getSupportFragmentManager());
    }

    /**
     * Polls every 100 ms on the provisioning thread; an interrupt is printed and the loop goes on
     * waiting.
     */
    private void waitWhileSaving() {
        while (savingCredentials) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void startAccountSave() {
        // The new thread only posts to the main looper, so saveAccount itself always runs on the
        // main thread.
        new Thread(() -> QrProvisioner.this.postAccountSave()).start();
    }

    private void postAccountSave() {
        new Handler(activity.getMainLooper()).post(() -> {
            try {
                QrProvisioner.this.saveAccount();
            } finally {
                // Cleared in finally so a save that throws still releases the waiting provisioning
                // loop.
                savingCredentials = false;
            }
        });
    }

    public void provision(ProvisioningXml provisioningXml) {
        new ProvisioningThread(provisioningXml).start();
    }

    @Override
    public void onError(ResponseListener responseListener, String errorMessage) {
        // SSL errors go to HttpsErrorHandler along with the listener. Messages containing
        // "timeout" in any case go to the optional timeout listener. A null message is ignored.
        if (HttpsErrorHandler.isSslError(errorMessage)) {
            HttpsErrorHandler.showRequestError(activity, errorMessage, responseListener);
        } else {
            if (errorMessage != null) {
                if (errorMessage.toLowerCase().contains("timeout")) {
                    if (timeoutListener != null) {
                        timeoutListener.onRequestTimeout();
                    }
                } else {
                    showError(errorMessage);
                }
            }
        }
    }

    private static boolean needsSipCheck(Account2 account) {
        // Short-circuits, so the PrivateIpValidator is only built for SIP accounts when push is
        // enabled.
        return PushPreferences.isPushEnabled() && account.getAccountType().equals(Protocol.PROTO_SIP)
                && new PrivateIpValidator(ValnorelApp.getInstance().getPushManager().getPushClient())
                .isAllowed(account);
    }

    public interface CredentialsSavedListener {
        void onCredentialsSaved();
    }

    public interface RequestTimeoutListener {
        void onRequestTimeout();
    }

    /**
     * Static, so it holds the provisioner explicitly. The push check runs in the background; the
     * save and the clearing of savingCredentials happen in onPostExecute on the main thread.
     */
    static class SaveAccountTask extends AsyncTask<Void, Void, Void> {
        private QrProvisioner provisioner;

        SaveAccountTask(QrProvisioner provisioner) {
            this.provisioner = provisioner;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            provisioner.currentAccount().setEnablePushNotification(
                    needsSipCheck(provisioner.currentAccount()));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                provisioner.saveAccount();
            } finally {
                provisioner.savingCredentials = false;
            }
        }
    }

    /**
     * Runs the per-account loop on its own thread, so that waitWhileSaving can block between
     * accounts.
     */
    class ProvisioningThread extends Thread {
        private final ProvisioningXml provisioningXml;

        ProvisioningThread(ProvisioningXml provisioningXml) {
            this.provisioningXml = provisioningXml;
        }

        @Override
        public void run() {
            super.run();
            ProvisioningConfig provisioningConfig = new ProvisioningConfig(provisioningXml);
            List<Account2> accountList = provisioningConfig.getAccountList();

            // A null list means the XML could not be turned into accounts; the error finishes the
            // activity and nothing is saved.
            if (accountList == null) {
                showError(activity.getString(R.string.provisioning_error));
                return;
            }

            for (int i = 0; i < accountList.size(); i++) {
                account = accountList.get(i);
                accountIndex = i + 1;
                if (account != null) {
                    // Missing-value maps are indexed in parallel with the account list.
                    unavailableValues = provisioningConfig.getUnavailableValues().get(i);
                    fillPasswordFromQr(unavailableValues);


                    // Nothing missing: the push flag is computed here on this worker thread and
                    // the save is started without a dialog.
                    if (unavailableValues.isEmpty()) {
                        currentAccount().setEnablePushNotification(needsSipCheck(currentAccount()));
                        savingCredentials = true;
                        startAccountSave();
                    } else if (unavailableValues.containsKey(activity.getString(R.string.pref_label_username)) ||
                            unavailableValues.containsKey(activity.getString(R.string.pref_label_password))) {
                        Bundle eventData = new Bundle();
                        eventData.putString("provision_name", provisioningXml.getProvName());
                        Analytics.logEvent(ValnorelApp.getInstance(), "qr_provision_success", eventData);

                        savingCredentials = true;
                        showCredentialsDialog();
                    } else {
                        // Values other than username or password are missing and cannot be asked
                        // for, so the account is only recorded as failed.
                        failedAccounts.put(accountIndex, unavailableValues);
                    }
                }
                // Runs after every account, including null and failed ones, for which the flag is
                // already false.
                waitWhileSaving();
            }

            // Any recorded failure is shown once, after all accounts have been tried.
            if (failedAccounts.size() > 0) {
                Analytics.logEvent(ValnorelApp.getInstance(), "qr_provision_failure");
                showProvisioningErrors(failedAccounts);
            }
        }
    }
}
