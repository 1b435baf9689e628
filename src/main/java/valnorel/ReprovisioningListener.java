/*
 * Handles the reply to a reprovisioning request for existing accounts, reporting problems only
 * through toasts and logs. A response is parsed and, when it holds an account list without
 * unavailable values, each account is matched by username to a stored account, given that
 * account's id and refreshed on its own thread. Every outcome ends with an ActivityAction passed
 * to the ResponseHandler: an SSL failure yields SslErrorAction, and every other case yields
 * RemoveProvisioningFragmentAction.
 */
package valnorel;

import android.widget.Toast;

import com.we.kall.R;
import com.valnorel.android.accounts.ProvisioningConfig;
import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;
import java.util.Map;

public class ReprovisioningListener implements ResponseListener.Listener {
    private static final boolean DBG =
            ValnorelApp.getLogLevel() >= 1;

    private ResponseHandler actionHandler;
    private ProvisioningConfig provisioningConfig;

    public ReprovisioningListener(ResponseHandler handler) {
        actionHandler = handler;
    }

    @Override
    public void onResponse(Object data) {
        handleResponse((ProvisioningXml) data);
    }

    public void handleResponse(ProvisioningXml data) {
        if ( DBG ) {
            DebugLog.log("ReprovisioningListener", "onResponse");
        }

        // Any AccountException from these two calls becomes a short toast.
        try {
            provisioningConfig = new ProvisioningConfig(data);
            processProvisioning();
        } catch ( AccountException e ) {
            showError(e.getMessage());
        }

        // Runs after success and after a caught error alike, so the waiting fragment is removed
        // either way.
        actionHandler.onResult(new RemoveProvisioningFragmentAction());
    }

    @Override
    public void onError(ResponseListener request, String errorMessage) {
        if ( DBG ) {
            DebugLog.log("ReprovisioningListener", "onFailure");
        }

        if ( HttpsErrorHandler.isSslError(errorMessage) ) {
            if ( DBG ) {
                DebugLog.log("ReprovisioningListener", "SSL-CERT error");
            }
            // Unlike the other paths, the waiting fragment is not removed here.
            actionHandler.onResult(
                    new SslErrorAction(errorMessage, request));
        } else {
            showError(errorMessage);

            actionHandler.onResult(new RemoveProvisioningFragmentAction());
        }
    }

    private void processProvisioning() throws AccountException {
        List<Account2> accounts = provisioningConfig.getAccountList();

        if ( accounts == null ) {
            showError(ValnorelApp.getContext().getString(R.string.reprovisioning_error));
            return;
        }

        // Unlike ProvisioningListener, unavailable values are not offered to the user; the whole
        // update is abandoned with the generic error.
        if ( hasUnavailableValues() ) {
            showError(ValnorelApp.getContext().getString(R.string.reprovisioning_error));

        } else {
            updateAccounts(accounts);
        }

    }
             /**
              * Looks only at the first map and assumes the list has one.
              */
             private boolean hasUnavailableValues() {
                 return !provisioningConfig.getUnavailableValues().get(0).isEmpty();
             }

             private void updateAccounts(List<Account2> accounts) {
                 if ( DBG ) {
                     DebugLog.log("ReprovisioningListener", "update - size - " + accounts.size());
                 }

                 for (int i = 0; i < accounts.size(); i++) {
                     final Account2 account = accounts.get(i);
                     if (account != null) {
                         for (final Account2 acc : ValnorelDatabase.getInstance().getAccountList()) {
                             // Matching is by username alone, so every stored account with that
                             // username starts its own refresh.
                             if (acc.getUsername().equals(account.getUsername())) {
                                 // The incoming account takes the stored record's id before being
                                 // refreshed.
                                 account.setAccountId(acc.getAccountId());
                                 // Each refresh runs on a separate background thread, so
                                 // updateAccounts returns before the refreshes finish.
                                 new Thread(new Runnable() {
                                     @Override public void run() {
                                         AccountUpdater.refreshAccount(account);
                                     }
                                 }).start();
                             }
                         }

                     }
                 }
             }

             private void showError(String error) {
                 // Uses the application context, so the toast does not depend on any activity
                 // being alive.
                 Toast.makeText(ValnorelApp.getContext(), error, Toast.LENGTH_SHORT).show();
                 DebugLog.log("ReprovisioningListener", error);
             }
}
