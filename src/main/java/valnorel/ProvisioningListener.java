/*
 * Handles the reply to a provisioning request and turns it into recorded accounts or a callback. A
 * response is wrapped in a ProvisioningConfig kept in a field, then processProvisioning picks one
 * outcome: no account list reports an error, remaining unavailable values go to
 * onUnavailableValues, and otherwise each account is saved through AccountRecorder with the given
 * recorder listener. Request failures that HttpsErrorHandler recognises as SSL errors open its
 * dialog on the activity; others go to callback.onError. Only the first map of unavailable values
 * is consulted.
 */
package valnorel;

import android.app.Activity;
import android.database.sqlite.SQLiteException;

import com.we.kall.R;
import com.valnorel.android.accounts.ProvisioningConfig;
import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvisioningListener implements ResponseListener.Listener {
    /**
     * Evaluated once at class load; debug logging needs log level 1 or higher.
     */
    private static final boolean DBG =
            ValnorelApp.getLogLevel() >= 1;

    private Activity activity;
    private AccountRecorder.AccountRecorderListener listener;
    private ProvisioningCallback callback;
    private String url;
    private ProvisioningConfig provisioningConfig;

    public ProvisioningListener(Activity activity,
                                AccountRecorder.AccountRecorderListener listener,
                                ProvisioningCallback callback,
                                String  url) {

        this.activity = activity;
        this.listener = listener;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onResponse(Object response) {
        // The cast expects a ProvisioningXml; any other response type throws ClassCastException.
        handleResponse((ProvisioningXml) response);
    }

    public void handleResponse(ProvisioningXml data) {
        if ( DBG ) {
            DebugLog.log("ProvisioningListener", "onResponse");
        }

        // Must be set before processProvisioning, which with its helpers reads it through the
        // field.
        provisioningConfig = new ProvisioningConfig(data);

        try {
            processProvisioning();
        } catch ( AccountException3 e ) {
            // Only AccountException3 becomes a callback; unchecked exceptions such as
            // SQLiteException propagate to the caller.
            callback.onError(e.getMessage());
        }
    }

    @Override
    public void onError(ResponseListener request, String errorMessage) {
        if ( DBG ) {
            DebugLog.log("ProvisioningListener", "onFailure");
        }

        if ( HttpsErrorHandler.isSslError(errorMessage) ) {
            if ( DBG ) {
                DebugLog.log("ProvisioningListener", "SSL-CERT error");
            }

            // The callback is not notified for SSL errors; the request is handed to the dialog
            // instead.
            HttpsErrorHandler.showRequestError(activity, errorMessage, request);

            return;
        }

        callback.onError(errorMessage);
    }

    /**
     * Recording the new accounts
     * @param accounts list that contains the new Account2
     */
    public void recordAccounts(List<Account2> accounts)
            throws SQLiteException, AccountException3 {

        if ( DBG ) {
            DebugLog.log("ProvisioningListener", "recordAccountList - size - " + accounts.size());
        }

        // Each account gets its own AccountRecorder; a throw on one stops the loop, so later
        // accounts are not saved.
        for (Account2 account : accounts) {
            new AccountRecorder(account, activity, listener, account.getCodecList())
                    .saveAccount();
        }
    }

    private void processProvisioning() throws AccountException3 {
        List<Account2> accounts = provisioningConfig.getAccountList();

        if ( accounts == null ) {
            processMissingList();
            return;
        }

        // Example: if the first unavailable map holds only the password label, the first account's
        // password becomes "", the key is removed, the map is then empty, and the branch below
        // records the accounts instead of asking the user.
        if (hasUnavailableValues() && hasPasswordUnavailable()) {
            // A password listed as unavailable is cleared and dropped
            // from the unavailable values
            accounts.get(0).setPassword("");

            Map<String, String> unavailableValues =
                    provisioningConfig.getUnavailableValues().get(0);

            if (unavailableValues != null) {
                unavailableValues.remove(
                        ValnorelApp.getContext().getString(R.string.pref_label_password));
            }
        }

        // Re-evaluated after the password removal above, so the order of these two blocks matters.
        if (hasUnavailableValues()) {
            processUnavailableValues();

        } else {
            recordAccounts(accounts);

            // After recording, a certificate report is sent only when config flag 2814 is true.
            if (ConfigProvider.getConfigStore().getBoolean(2814)) {
                new CertServerReporter().sendCertificateReport();
            }
        }

    }

    private void processMissingList() {
        if ( DBG ) {
            DebugLog.log("ProvisioningListener", "processMissingList");
        }

        callback.onError(activity.getString(R.string.toast_qr_create_account_failed));
    }


    private void processUnavailableValues() {
        if ( DBG ) {
            DebugLog.log("ProvisioningListener", "processUnavailableValues");
        }

        Map<String, String> unavailableMap = provisioningConfig.getUnavailableValues().get(0);
        // The single map is wrapped under key 1 in the shape ProvisioningCallback expects.
        Map<Integer, Map<String, String>> map = new HashMap<>();
        map.put(1, unavailableMap);

        callback.onUnavailableValues(map);
    }

    /**
     * True when the first unavailable-values map has any entry; assumes the list holds at least
     * one map.
     */
    private boolean hasUnavailableValues() {
        return !provisioningConfig.getUnavailableValues().get(0).isEmpty();
    }

    private boolean hasPasswordUnavailable() {
        Map<String, String> unavailableMap = provisioningConfig.getUnavailableValues().get(0);

        // The password entry is found by the text of the pref_label_password string resource, so
        // the key must match that resource.
        return unavailableMap != null
                && unavailableMap.containsKey(
                        ValnorelApp
                                .getContext()
                                .getString(R.string.pref_label_password));
    }

    /**
     * Implemented by QrLoginPresenter, which posts both calls to the main thread.
     */
    interface ProvisioningCallback {
        void onError(String errorMessage);

        void onUnavailableValues(Map<Integer, Map<String, String>> unavailable);
    }
}
