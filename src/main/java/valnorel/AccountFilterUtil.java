package valnorel;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.content.ContentResolver;
import android.provider.ContactsContract;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.we.kall.R;
import com.valnorel.android.contacts.account.ContactListFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lets the user pick the contact list filter: all contacts, starred ones, those with a phone
 * number, or one contacts account of the device.
 */
public final class AccountFilterUtil {

    private AccountFilterUtil() {
    }

    /**
     * Shows the choices with the current filter checked. A pick is handed to the fragment's
     * onActivityResult under requestCode, with RESULT_OK and the filter in the
     * "contactListFilter" extra.
     */
    public static void startAccountFilterActivityForResult(final Fragment fragment, final int requestCode,
                                                          ContactListFilter currentFilter) {
        Context context = fragment.getActivity();
        if (context == null) {
            return;
        }
        final List<ContactListFilter> filters = new ArrayList<>();
        List<CharSequence> labels = new ArrayList<>();
        filters.add(ContactListFilter.createFilterWithType(ContactListFilter.FILTER_TYPE_ALL_ACCOUNTS));
        labels.add(context.getString(R.string.list_filter_all_accounts));
        filters.add(ContactListFilter.createFilterWithType(ContactListFilter.FILTER_TYPE_STARRED));
        labels.add(context.getString(R.string.list_filter_all_starred));
        filters.add(ContactListFilter.createFilterWithType(ContactListFilter.FILTER_TYPE_WITH_PHONE_NUMBERS_ONLY));
        labels.add(context.getString(R.string.list_filter_phones));
        for (Account account : getContactAccounts(context)) {
            filters.add(ContactListFilter.createAccountFilter(account.type, account.name));
            labels.add(account.name);
        }
        int checked = Math.max(0, filters.indexOf(currentFilter));
        new AlertDialog.Builder(context)
                .setTitle(R.string.activity_title_contacts_filter)
                .setSingleChoiceItems(labels.toArray(new CharSequence[0]), checked, (dialog, which) -> {
                    dialog.dismiss();
                    Intent data = new Intent();
                    data.putExtra("contactListFilter", filters.get(which));
                    fragment.onActivityResult(requestCode, Activity.RESULT_OK, data);
                })
                .show();
    }

    /**
     * Accounts whose sync adapter handles contacts. Reading them needs GET_ACCOUNTS; without it
     * the list is empty.
     */
    private static List<Account> getContactAccounts(Context context) {
        Set<String> contactTypes = new HashSet<>();
        for (SyncAdapterType type : ContentResolver.getSyncAdapterTypes()) {
            if (ContactsContract.AUTHORITY.equals(type.authority)) {
                contactTypes.add(type.accountType);
            }
        }
        List<Account> accounts = new ArrayList<>();
        try {
            for (Account account : AccountManager.get(context).getAccounts()) {
                if (contactTypes.contains(account.type)) {
                    accounts.add(account);
                }
            }
        } catch (SecurityException ignored) {
            // Without the permission only the fixed filters are offered.
        }
        return accounts;
    }
}
