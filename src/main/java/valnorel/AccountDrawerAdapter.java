/*
 * Renders each configured account as a navigation drawer row with its name, a radio button marking
 * the default account, and a registration status icon. The constructor registers a RefreshHandler
 * with the HandlerRegistry, and messages with code 101 reach reloadAccounts. reloadAccounts
 * replaces the adapter contents with the accounts held by AccountCache. Tapping a row's status
 * icon toggles that account through the native engine and then also reloads. The registration is
 * removed in onDrawerClosed, so the adapter must be added as a drawer listener for that removal to
 * happen.
 */
package valnorel;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.drawerlayout.widget.DrawerLayout;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.themeframework.customviews.AccountStatusImageView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Custom {@link ArrayAdapter} used for rendering accounts in a navigation drawer.
 */
public class AccountDrawerAdapter extends ArrayAdapter<Account2>
        implements DrawerLayout.DrawerListener {

    /**
     * The same list passed to the superclass, so the clear and add calls in reloadAccounts change
     * what getView reads at each position.
     */
    private final List<Account2> values;
    /**
     * Kept so onDrawerClosed can remove the exact registration made in the constructor.
     */
    private HandlerRegistry.Registration accountChangeListener;
    private final LayoutInflater layoutInflater;
    private ValnorelApp app = ValnorelApp.getInstance();

    public AccountDrawerAdapter(Context context, int textViewResourceId,
            List<Account2> objects) {

        super(context, textViewResourceId, objects);

        values = objects;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The handler holds the adapter only weakly, so the registry entry alone does not keep the
        // adapter alive.
        RefreshHandler refreshHandler = new RefreshHandler(this);
        // The code 101 must equal the message.what tested in RefreshHandler.handleMessage, or
        // every refresh message is ignored.
        accountChangeListener = new HandlerRegistry.Registration(
                101, refreshHandler);
        HandlerRegistry.getInstance().register(accountChangeListener);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Account2 account = values.get(position);

        // Rows are recycled, and a reused view still shows its previous account, so the name,
        // checked state, typeface, status and click listener are all set again below.
        if (convertView == null) {
            convertView = layoutInflater
                    .inflate(R.layout.nav_drawer_account_selection_row, parent, false);
        }

        // Set account name.
        TextView accountName = (TextView) convertView.findViewById(R.id.account_name);
        accountName.setText(DeviceUtils.truncate(account.getName()));

        // Get id of default account.
        int defaultAccountId = getDefaultAccountId();

        // Set text style and checked state of radio button.
        AppCompatRadioButton radioButton = (AppCompatRadioButton) convertView.findViewById(R.id.default_account);

        // getDefaultAccountId returns -1 when no default session exists; the matching row is
        // checked and bold, all others unchecked and normal.
        if (defaultAccountId == account.getAccountId()) { // if account is default
            // Set checked state on the radio button
            radioButton.setChecked(true);
            // Set bold text style
            accountName.setTypeface(null, Typeface.BOLD);
        } else { // if account is not default
            // Set unchecked state on the radio button
            radioButton.setChecked(false);
            // Set normal text style
            accountName.setTypeface(null, Typeface.NORMAL);
        }

        AccountStatusImageView accountStatus = (AccountStatusImageView) convertView.findViewById(R.id.account_statusIcon);

        // Find the account handler
        AccountUser handler = app.sessionManager.getSession(account.getAccountId());
        RegistrationState registerStatus;
        // An account with no session in the session manager is shown as NOT_REGISTERED and gets no
        // new accessibility label.
        if (handler == null) {
            registerStatus = RegistrationState.NOT_REGISTERED;
        } else {
            // Set the account status
            registerStatus = handler.getRegistrationState();
            // Set the radio button's accessibility label
            setButtonAccessibilityLabel(radioButton, handler.getAccountName());
        }
        // Set the status icon
        accountStatus.setRegistrationState(registerStatus);
        // The lambda captures this row's account, so rebinding a recycled view replaces the
        // listener with one for the account now at that position.
        accountStatus.setOnClickListener(view -> AccountDrawerAdapter.this.selectAccount(account, view));
        return convertView;
    }

    /**
     * Runs on a status icon tap: it toggles the account, rebuilds the list from the cache, then
     * redraws.
     */
    private void selectAccount(Account2 account, View view) {
        app.nativeEngine.toggleAccount(account);

        reloadAccounts();

        // reloadAccounts only notifies when the cache yields a list, so this call still redraws
        // the rows when it does not.
        notifyDataSetChanged();
    }

    /**
     * Set the speak message for the "Default" radio button
     */
    private void setButtonAccessibilityLabel(AppCompatRadioButton button, final String accountName) {

        // The delegate reads the checked state each time accessibility info is built, so the label
        // follows later changes to the radio button without a rebind.
        button.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                // Limits the work to the default-account radio button, which the cast below
                // requires.
                if (host.getId() == R.id.default_account) {

                    AppCompatRadioButton radio = (AppCompatRadioButton) host;

                    String selectable = "";

                    if (radio.isChecked()) {
                        selectable = getContext().getString(
                                R.string.content_description_account_selected_as_default, accountName);
                    } else {
                        selectable = getContext().getString(
                                R.string.content_description_account_selectable_as_default, accountName);
                    }

                    // The description is replaced only when it is missing or differs, not on every
                    // accessibility query.
                    if (radio.getContentDescription() == null
                            || !radio.getContentDescription().equals(selectable)) {
                        radio.setContentDescription(selectable);
                    }

                }

            }

        });

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // After this, registry messages no longer reach the adapter, so accounts changed while the
        // drawer is closed are picked up only by a later reload, such as an icon tap.
        HandlerRegistry.getInstance().unregister(accountChangeListener);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    /**
     * A static nested class holds no implicit reference to the adapter; only the weak reference
     * links them.
     */
    static class RefreshHandler extends Handler {

        private WeakReference<AccountDrawerAdapter> adapterRef;

        RefreshHandler(AccountDrawerAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message message) {
            AccountDrawerAdapter adapter = adapterRef.get();
            // Refreshes only for code 101 and only while the adapter is still reachable; after it
            // is collected, messages are dropped.
            if (message.what == 101 && adapter != null) {
                adapter.reloadAccounts();
            }
        }

    }

    /**
     * Synchronized on the adapter, so a refresh message and an icon tap cannot interleave their
     * clear and add steps.
     */
    synchronized private void reloadAccounts() {
        // Retrieve all the configured accounts
        List accounts = ArrayUtils.toList(AccountCache.getInstance().getAccounts());

        // A null result leaves the current rows untouched rather than emptying the drawer.
        if (accounts != null) { // update accounts list
            // Clearing first means the list ends up holding exactly the cache's accounts in cache
            // order; three cached accounts over three existing rows give three rows, not six.
            super.clear();

            for (Account2 account : (List<Account2>) accounts) {
                add(account);
            }

            notifyDataSetChanged();
        }
    }

    /*
    Returns the id of the default account
     */
    private int getDefaultAccountId() {
        // get account handler
        ActionHolder accountHandler = app.sessionManager.getDefaultActionHolder();
        // The value -1 marks that there is no default; getView compares it against each account
        // id.
        if (accountHandler == null) {
            return -1;
        }

        AccountUser handler = accountHandler.getHandler();
        if (handler != null) { // if account handler exists
            return handler.getAccountId(); // return associated id
        } else { // if account handler does not exist
            return -1;
        }
    }
}
