package valnorel;

import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.we.kall.R;
import com.valnorel.android.util.EmptyContentView;

/**
 * Search list shown above the dialpad. The dialed digits are the query; SearchQuery matches them
 * against numbers and, through the keypad letters, against names.
 */
public class DialpadSearchFragment extends ContactsListFragment
        implements EmptyContentView.OnActionClickedListener {

    private PermissionHelper permissionHelper;

    @Override
    protected BaseContactsAdapter createListAdapter() {
        SearchContactsAdapter adapter = new SearchContactsAdapter(getActivity());
        adapter.setSearchMode(true);
        adapter.setSectionHeaderDisplayEnabled(false);
        return adapter;
    }

    public void setDialpadQuery(String digits) {
        setQueryString(digits);
    }

    /**
     * True while the list shows the contacts permission prompt instead of results.
     */
    public boolean isShowingPermissionRequest() {
        return getActivity() != null && !getPermissionHelper().arePermissionsGranted(getActivity())
                && emptyView != null && emptyView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void updateEmptyView() {
        if (emptyView == null || getActivity() == null) {
            return;
        }
        if (!getPermissionHelper().arePermissionsGranted(getActivity())) {
            emptyView.setImage(R.drawable.empty_contacts);
            emptyView.setActionLabel(R.string.permission_single_turn_on);
            emptyView.setDescription(R.string.permission_no_search);
            emptyView.setActionClickedListener(this);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setImage(0);
            emptyView.setActionLabel(0);
            emptyView.setDescription(0);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            updateEmptyView();
            reloadData();
        }
    }

    @Override
    public void onEmptyViewActionButtonClicked() {
        FragmentActivity activity = getActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (getPermissionHelper().shouldShowRationale(activity)) {
            getPermissionHelper().requestPermission(activity);
        } else {
            requestPermissions(getPermissionHelper().getPermissions(), 1);
            getPermissionHelper().markRequested();
        }
    }

    private PermissionHelper getPermissionHelper() {
        if (permissionHelper == null) {
            permissionHelper = PermissionHelperFactory.contactsHelper();
        }
        return permissionHelper;
    }
}
