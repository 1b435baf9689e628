/*
 * Places a phone call through the current account's call-through service. The constructor looks up
 * the current account and its call-through record. placeCall sends a CallThroughHandler2 request
 * only when both were found, and the reply arrives through the three listener methods. A returned
 * number is dialled directly; an unavailable reply dials a built string; an error shows as a long
 * toast.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.valnorel.android.phone.ValnorelApp;

public class CallThroughHandler implements CallThroughHandler2.CallThroughListener {

    private ValnorelDatabase accountManager = ValnorelDatabase.getInstance();

    private String pin;
    private CallThroughTable accountInfo;
    private Account2 account;

    public CallThroughHandler(String pin) {
        this.pin = pin;
        loadAccount();
    }

    public void placeCall() {
        if (account == null || accountInfo == null) {
            return;
        }
        new CallThroughHandler2(account, pin, accountInfo, this).sendRequest();
    }

    public boolean canCallThrough() {
        return accountInfo != null && accountInfo.isEnabled();
    }

    @Override
    public void onNumber(String number) {
        startCall(number);
    }

    @Override
    public void onUnavailable() {
        startCall(buildDialString());
    }

    @Override
    public void onError(String message) {
        ToastUtils.show(message, Toast.LENGTH_LONG);
    }

    private String buildDialString() {
        // Access number 5551000, account PIN 1234 and PIN 99 give "5551000,1234#99", where the
        // comma is a dial pause before the remaining digits.
        return accountInfo.getAccessNumber() + "," + accountInfo.getPin() + "#" + pin;
    }

    private void startCall(String number) {
        Uri callUri = Uri.parse("tel:" + Uri.encode(number));

        Intent intent = new Intent(Intent.ACTION_CALL, callUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = ValnorelApp.getContext();
        // Call-through is marked as applied in preferences on every call start, whether the number
        // came back from the request or was built locally.
        new CallThroughPreference(context).setApplied(true);
        context.startActivity(intent);
    }

    private void loadAccount() {
        account = findCurrentAccount();
        if (account == null) {
            return;
        }

        accountInfo = accountManager.getCallThrough(account.getAccountId());
    }

    private static Account2 findCurrentAccount() {
        ActionHolder actionHolder = ValnorelApp.getInstance().accountSettings.getActionHolder();
        if (actionHolder != null) {
            AccountUser accountUser = actionHolder.getHandler();
            if (accountUser != null) {
                return (Account2) accountUser.getAccount();
            }
        }
        return null;
    }
}
