/*
 * Shows a contact search list whose empty view also serves as a prompt to grant the contacts
 * permission. onCreate fetches the permission helper that both updateEmptyView and the empty-view
 * button rely on, so neither may run before onCreate. On API 23 and later, the button either hands
 * off to the helper when a rationale is due or requests the permissions with request code 1. The
 * result callback for that code refreshes the empty view.
 */
package valnorel;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.we.kall.R;
import com.valnorel.android.contacts.PinnedHeaderListView;
import com.valnorel.android.util.EmptyContentView;

public class ContactsPermissionFragment extends ContactsListFragment
        implements EmptyContentView.OnActionClickedListener {

    private PermissionHelper permissionHelper;

    public ContactsPermissionFragment() {
        // Runs in the constructor so the section-header flag is set before createListAdapter reads
        // it through isSectionHeaderDisplayEnabled.
        initFragment();
    }

    public void initFragment() {
        setSectionHeaderDisplayEnabled(true);
        setDirectorySearchMode(5);
    }

    @Override
    public void onEmptyViewActionButtonClicked() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Below API 23 the button has no effect, since there is no runtime permission request to
        // make there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionHelper.shouldShowRationale(activity)) {
                permissionHelper.requestPermission(activity);
            } else {
                // Request code 1 must match the case handled in onRequestPermissionsResult, or the
                // empty view is not refreshed after the dialog.
                requestPermissions(permissionHelper.getPermissions(), 1);
                permissionHelper.markRequested();
            }
        }
    }

    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container) {
        super.setupViews(inflater, container);

        PinnedHeaderListView list = (PinnedHeaderListView) getListView();
        list.setScrollToSectionOnHeaderTouch(true);
    }

    @Override
    protected void updateEmptyView() {
        // The empty view can be absent before views are set up, and the activity is null once the
        // fragment is detached.
        if (emptyView == null || getActivity() == null) {
            return;
        }

        if (!permissionHelper.arePermissionsGranted(getActivity())) {
            emptyView.setImage(R.drawable.empty_contacts);
            emptyView.setActionLabel(R.string.permission_single_turn_on);
            emptyView.setDescription(R.string.permission_no_search);
            // The fragment itself handles the button, which routes clicks to
            // onEmptyViewActionButtonClicked.
            emptyView.setActionClickedListener(this);
        } else {
            emptyView.setImage(0);
            emptyView.setActionLabel(0);
            emptyView.setDescription(0);
        }
    }

    @Override
    protected BaseContactsAdapter createListAdapter() {
        SearchContactsAdapter adapter = new SearchContactsAdapter(getActivity());
        adapter.setSearchMode(true);
        adapter.setSectionHeaderDisplayEnabled(isSectionHeaderDisplayEnabled());
        return adapter;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The grant results are not read; updateEmptyView asks the helper again, so a
                // denial simply keeps the prompt showing.
                updateEmptyView();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        permissionHelper = PermissionHelperFactory.contactsHelper();
    }
}
