/*
 * Shows the accounts that match a subclass-supplied selection in a ListView backed by
 * AccountListAdapter. It reports selections, refreshes and deletions to the hosting activity
 * through ListCallback. Subclasses supply the protocol type, the list mode and the selection.
 * onCreate gets the database before onCreateView calls refreshList, and refreshList creates the
 * adapter before it is set on the list; onResume and deletions refresh again. A long press opens a
 * delete dialog controller, and its callback is reattached to this fragment when the page becomes
 * visible.
 */
package valnorel;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

public abstract class AccountListFragment2 extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        DeleteAccountDialogController.OnAccountDeleted {
    private final ValnorelApp app;
    private ValnorelDatabase settingsStore;
    private AccountRegistry accountManager;
    private List<Account2> accounts;
    private AccountListAdapter adapter;
    private ListView listView;
    /**
     * Holds the hosting activity, cast in onAttach; the activity must implement ListCallback or
     * the cast throws ClassCastException.
     */
    private ListCallback listener;

    public interface ListCallback {
        void onDataChanged();
        void onAccountSelected(Account2 account, int mode);
        void onListRefreshed();
    }

    public AccountListFragment2() {
        app = ValnorelApp.getInstance();
        accountManager = AccountRegistry.getInstance();
    }

    public abstract int getProtocolType();
    protected abstract int getListMode();
    protected abstract String getSelection();

    /**
     * Returns early when the fragment is not attached. The first call builds the adapter around
     * the fetched list. Later calls clear that same adapter and add the new accounts one by one,
     * so the ListView keeps the same adapter object. The call touches listView at the end, so
     * onCreateView must have run first.
     */
    public synchronized void refreshList() {
        if (!isAdded()) {
            return;
        }
        accounts = settingsStore.getAccounts(getSelection());

        if (adapter == null) {
            adapter = new AccountListAdapter(getActivity(), accounts);
        } else {
            adapter.clear();

            for (Account2 account : accounts) {
                adapter.add(account);
            }

            adapter.notifyDataSetChanged();
        }

        if (listener != null) {
            listener.onListRefreshed();
        }
        listView.invalidate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Falls back to the activity when onAttach has not set a listener.
        if (listener == null)
            listener = (ListCallback) getActivity();

        if (listener != null) {
            Account2 account = (Account2) adapter.getItem(position);
            listener.onAccountSelected(account, getListMode());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Account2 account = (Account2) adapter.getItem(position);
        showAccountActions(account);

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onAccountDeleted() {
        if (listener != null) {
            listener.onDataChanged();
        }
        refreshList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the page becomes visible, a DeleteAccountDialogController kept in the retained
        // fragment tagged saveInstanceFragmentTag gets this fragment as its callback. A deletion
        // confirmed after the fragment is recreated then reaches the current instance.
        if (isVisibleToUser && getActivity() != null) {
            SaveStateFragment retainedFragment = (SaveStateFragment) getActivity().getSupportFragmentManager().findFragmentByTag("saveInstanceFragmentTag");
            if (retainedFragment != null && (retainedFragment.getData() instanceof DeleteAccountDialogController)) {
                DeleteAccountDialogController data = (DeleteAccountDialogController) retainedFragment.getData();
                if (data != null) {
                    data.setCallback(this);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (ListCallback) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsStore = ValnorelDatabase.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.accounts_list_fragment, container, false);

        listView = (ListView) layout.findViewById(R.id.account_list);
        listView.setOnItemLongClickListener(this);
        ConfigStore2 configStore = ConfigProvider.getConfigStore();
        // Single taps select an account only when config boolean 103 is false; long presses are
        // handled either way.
        if (!configStore.getBoolean(103)) {
            listView.setOnItemClickListener(this);
        }
        listView.setOnCreateContextMenuListener(this);

        // refreshList creates the adapter, so it has to run before setAdapter.
        refreshList();
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    private void showAccountActions(Account2 account) {
        new DeleteAccountDialogController(account, accountManager, app, settingsStore, getActivity(), this)
            .show(getActivity().getSupportFragmentManager());
    }
}
