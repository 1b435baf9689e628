/*
 * Lets the user pick an account from a dialog-styled list and returns its id to the caller.
 * Boolean Intent extras choose what the rows show: a GSM pseudo-account at the top, a radio mark
 * on the default account, a registration status icon and a waiting-message count; "account_type"
 * filters the list. Tapping a row puts that account's id into the result Intent as
 * "selected_account" with RESULT_OK and finishes. A weakly held Handler, registered with
 * HandlerRegistry for message code 101 only while resumed, reloads the list from AccountCache when
 * that message arrives.
 */
package com.valnorel.android.ui.accounts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.we.kall.R;
import com.valnorel.android.accounts.mwi.MwiManager;
import com.valnorel.android.accounts.mwi.MwiUserInfo;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.themeframework.customviews.AccountStatusImageView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import valnorel.AccountCache;
import valnorel.AccountUser;
import valnorel.Account2;
import valnorel.ActionHolder;
import valnorel.ArrayUtils;
import valnorel.BaseActivity;
import valnorel.DeviceUtils;
import valnorel.HandlerRegistry;
import valnorel.NamedAccount;
import valnorel.RegistrationState;

public class AccountSelectionActivity extends BaseActivity {

    /**
     * Id of the default account, or -1 when the default has no handler; the row with this id gets
     * its radio checked.
     */
    private int selectedAccountId;
    private ValnorelApp app = ValnorelApp.getInstance();
    private boolean showGsmAccount;
    private boolean showDefaultAccount;
    private boolean showAccountStatus;
    private boolean showMwiCount;
    private ArrayAdapter<Account2> accountAdapter;
    /**
     * The launching Intent; loadAccounts reads "account_type" from this field, so it must be set
     * before the first load.
     */
    private Intent intent;
    private HandlerRegistry.Registration eventSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_selection_dialog);

        AccountSelectionHandler eventHandler = new AccountSelectionHandler(this);

        makeFinishOnTouchOutside();

        intent = getIntent();

        showGsmAccount = intent.getBooleanExtra("extra_show_gsm_account", false);
        showDefaultAccount = intent.getBooleanExtra("extra_show_default_account", false);
        showAccountStatus = intent.getBooleanExtra("extra_show_account_status", false);
        showMwiCount = intent.getBooleanExtra("extra_show_mwi_message_count", false);

        // With no default account the dialog finishes before setResult is ever called, so the
        // caller receives RESULT_CANCELED.
        ActionHolder defaultAction = app.accountSettings.getDefaultAccount();

        if (defaultAction == null) {
            finish();
            return;
        }

        AccountUser defaultAccount = defaultAction.getHandler();
        if (defaultAccount != null) {
            selectedAccountId = defaultAccount.getAccountId();
        } else {
            selectedAccountId = -1;
        }

        if (intent.hasExtra("extra_title")) {
            TextView titleView = (TextView) findViewById(R.id.account_selection_title);
            titleView.setText(intent.getStringExtra("extra_title"));
        }

        // The row-click lambda captures this list, so a clicked position is looked up in it.
        final List<Account2> accounts = loadAccounts();

        ListView listView = (ListView) findViewById(R.id.select_default_account);
        accountAdapter = new AccountAdapter(AccountSelectionActivity.this, R.layout.account_selection_dialog_item, accounts, selectedAccountId);
        listView.setAdapter(accountAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onAccountItemClicked(accounts, parent, view, position, id));

        // Created here, but only registered in onResume and unregistered in onPause, so list
        // refreshes happen only while the dialog is in the foreground.
        eventSubscription = new HandlerRegistry.Registration(101, eventHandler);
    }

    /**
     * Event handler for UI elements.
     */
    static class AccountSelectionHandler extends Handler {

        /** Reference to account selection activity object. */
        private WeakReference<AccountSelectionActivity> activityRef;

        /** Constructor. */
        AccountSelectionHandler(AccountSelectionActivity parent) {
            activityRef = new WeakReference<AccountSelectionActivity>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
            // A weak reference means a queued message does not keep a finished activity from being
            // collected.
            AccountSelectionActivity accountSelection = activityRef.get();
            switch (msg.what) {
                case 101:
                    accountSelection.refreshAccountList();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The launching Intent is reused as the result, so the caller gets its own extras back plus
     * "selected_account".
     */
    private void onAccountItemClicked(final List<Account2> accounts, AdapterView<?> parent, View view, int position, long id) {

        Intent intent = getIntent();
        intent.putExtra("selected_account", accounts.get(position).getAccountId());
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void onPause() {
        super.onPause();

        HandlerRegistry.getInstance().unregister(eventSubscription);
    }

    @Override
    public void onResume() {
        super.onResume();

        HandlerRegistry.getInstance().register(eventSubscription);
    }

    private void makeFinishOnTouchOutside() {
        setFinishOnTouchOutside(true);
    }

    /**
     * Loads the cached accounts as a list, or returns null if ArrayUtils gives null. When
     * "account_type" is present, drops each account whose getAccountType().toString() differs from
     * it; for example, with an extra of X, only accounts whose type prints as X stay. When
     * showGsmAccount is set, a NamedAccount with the GSM label is inserted at index 0 after
     * filtering, so it is never filtered out. The list must support removal and insertion.
     */
    private List<Account2> loadAccounts() {
        List<Account2> accounts = ArrayUtils.toList(AccountCache.getInstance().getAccounts());

        if (accounts != null) {
            if (intent.hasExtra("account_type")) {
                String accountType = intent.getStringExtra("account_type");

                Iterator<Account2> iterator = accounts.iterator();
                while (iterator.hasNext()) {
                    Account2 account = iterator.next();
                    if (!account.getAccountType().toString().equals(accountType)) {
                        iterator.remove();
                    }
                }
            }
            if (showGsmAccount) {
                accounts.add(0, new NamedAccount(getString(R.string.gsm_account_name)));
            }
        }

        return accounts;
    }

    /**
     * Synchronized on the activity. A null account list leaves everything unchanged. With an
     * existing adapter, the rows are replaced in place through clear and add and the change is
     * announced. With no adapter, one is only created and stored in the field.
     */
    private synchronized void refreshAccountList() {
        List<Account2> accounts = loadAccounts();

        if (accounts != null) {
            if (accountAdapter == null) {
                accountAdapter = new AccountAdapter(AccountSelectionActivity.this, R.layout.account_selection_dialog_item, accounts, selectedAccountId);
            } else {
                accountAdapter.clear();
                for (Account2 account : accounts) {
                    accountAdapter.add(account);
                }
                accountAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Row adapter that reads the outer activity's show flags to decide which parts of each row
     * appear.
     */
    class AccountAdapter extends ArrayAdapter<Account2> {

        private final List<Account2> values;
        private final LayoutInflater inflater;
        /**
         * Default account id captured at construction; it is compared with each row's id to set
         * the radio button.
         */
        private final int accountId;

        AccountAdapter(Context context, int resourceId, List<Account2> objects, int accountId) {
            super(context, resourceId, objects);
            this.accountId = accountId;
            values = objects;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Account2 account = values.get(position);

            // Inflates a row only when none is offered for reuse, so every field set below must be
            // set for both outcomes.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.account_selection_dialog_item, parent, false);
            }

            TextView accountName = (TextView) convertView.findViewById(R.id.account_selection_name);
            TextView mwiCount = (TextView) convertView.findViewById(R.id.account_selection_mwi_count);

            accountName.setText(DeviceUtils.truncate(account.getName()));

            // The count is shown only when showMwiCount is set and MwiManager reports waiting
            // messages for the account. A positive getNewMsg shows the number, for example 3 fills
            // the count string with 3; zero or less shows the text without a count.
            if (showMwiCount) {
                int accountId = account.getAccountId();
                MwiUserInfo userInfo = MwiManager.getInstance().getUserInfoByAccountId(accountId);
                if (userInfo != null && userInfo.isHasMsg()) {
                    mwiCount.setVisibility(View.VISIBLE);
                    int msgCount = userInfo.getNewMsg();
                    if (msgCount > 0) {
                        mwiCount.setText(getContext().getString(R.string.account_selection_mwi_count, msgCount));
                    } else {
                        mwiCount.setText(getContext().getString(R.string.account_selection_mwi_new_message_no_count));
                    }
                } else {
                    mwiCount.setVisibility(View.GONE);
                }
            } else {
                mwiCount.setVisibility(View.GONE);
            }

            // The radio is set both checked and unchecked because a reused row may still hold a
            // previous row's state.
            if (showDefaultAccount) {
                AppCompatRadioButton radioButton = (AppCompatRadioButton) convertView.findViewById(R.id.default_account_selection_isDefaultAccount);
                if (accountId == account.getAccountId()) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
            }

            if (showAccountStatus) {
                AccountStatusImageView imageView = (AccountStatusImageView) convertView.findViewById(R.id.default_account_selection_statusIcon);
                AccountUser accountUser = app.accountSettings.findAccountByAccountId(account.getAccountId());
                // Accounts not found in accountSettings are shown as NOT_REGISTERED.
                RegistrationState state = accountUser != null ? accountUser.getRegistrationState() : RegistrationState.NOT_REGISTERED;
                imageView.setRegistrationState(state);
                // Tapping the status icon unregisters that account.
                imageView.setOnClickListener(v -> removeAccount(account, v));
            }
            return convertView;
        }

        /**
         * Unregisters the account through the native engine, then reloads the rows from
         * AccountCache.
         */
        private void removeAccount(Account2 account, View view) {
            app.nativeEngine.unregisterAccount(account, true, true, false);
            refreshAccountList();
            accountAdapter.notifyDataSetChanged();
        }
    }

}
