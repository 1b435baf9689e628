/*
 * Settles a clash between a new account and an existing one with the same name. Overwrite
 * unregisters and deletes the account held in newAccount. Create new renames the account held in
 * account to a free name built from newAccount's name plus a " (n)" counter. Both choices then
 * tell the callback the duplicate is resolved.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DuplicateAccountDialogController extends BaseDialogController {

    public interface OnDuplicateResolved {
        void onDuplicateResolved();
    }

    private Account2 newAccount;
    private Account2 account;

    private ValnorelApp app = ValnorelApp.getInstance();
    private ValnorelDatabase accountManager = ValnorelDatabase.getInstance();

    private OnDuplicateResolved callback;

    public DuplicateAccountDialogController(Context context, Account2 newAccount,
                                            Account2 account, OnDuplicateResolved callback){
        this.newAccount = newAccount;
        this.account = account;
        this.callback = callback;
        FRAGMENT_TAG = "DuplicateAccountDialogFragment";
        getDialogParams()
                .setMessage(String.valueOf(context.getText(R.string.msg_account_exists)))
                .setPositiveLabel(String.valueOf(context.getText(R.string.button_overwrite)))
                .setNegativeLabel(String.valueOf(context.getText(R.string.button_create_new)));
    }

    /**
     * Hides the left spacer in the dialog layout; nothing else in the content view is changed.
     */
    @Override
    public void bindContentView(View contentView) {
        View leftSpacer = contentView.findViewById(R.id.leftSpacer);
        leftSpacer.setVisibility(View.GONE);
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        // With no newAccount, overwrite does nothing but still reports the clash as resolved.
        if(newAccount != null) {
            overwriteAccount();
        }

        callback.onDuplicateResolved();
    }

    @Override
    public void onNegativeClick(View view, Dialog dialog) {
        super.onNegativeClick(view, dialog);
        // newAccount must be non-null here, since its name seeds the search.
        String newName = findAvailableName(newAccount.getName());
        account.setName(newName);

        callback.onDuplicateResolved();
    }

    /**
     * Unregistered from the native engine before the stored record is deleted.
     */
    private void overwriteAccount() {
        app.nativeEngine.unregisterAccount(newAccount, true,
                true, false);

        accountManager.deleteAccount(newAccount);
    }

    // Appends an increasing " (n)" suffix until no account with that name exists; null if the name is free.
    private String findAvailableName(String accountName) {
        String result = null;

        Account2 duplicate = accountManager.getAccountByName(accountName);
        if (duplicate != null) {
            String oldName = newAccount.getName();

            // Captures the digits in a trailing "(n)". For name "Work" with "Work" taken, the
            // count is 0 and "Work (1)" is tried; if "Work (1)" is also taken, its "(1)" gives 1
            // and "Work (2)" is tried, the base name always coming from newAccount.
            Pattern regex = Pattern.compile("\\(([0-9]+)\\)$");
            Matcher regexMatcher = regex.matcher(duplicate.getName());

            int currentCount = 0;
            if (regexMatcher.find()) {
                String prevCount = regexMatcher.group(1);
                currentCount = Integer.valueOf(prevCount);
            }

            String newName = oldName + " (" + (currentCount + 1) + ")";
            // Recursion stops when a candidate is unused and returns null, so the last candidate
            // built becomes the result.
            result = findAvailableName(newName);

            if (result == null) {
                result = newName;
            }
        }

        return result;
    }
}
