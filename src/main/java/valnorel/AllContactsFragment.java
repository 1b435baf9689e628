/*
 * Shows every contact in a list and keeps it current, with two permission checks. Loading runs
 * only once contacts permission is held; otherwise the empty view offers to request it under code
 * 1. Tapping a row reads the contact uri stored as the row's tag and opens a phone number picker
 * once phonePermission is held. If that permission has to be requested under code 3, the uri and
 * flag are held in pendingUri and pendingAddFlag until the result arrives. A content observer and
 * a broadcast receiver both call reloadData when contacts change.
 */
package valnorel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.we.kall.R;
import com.valnorel.android.contacts.account.ContactListFilter;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.PhoneNumberInteraction;
import com.valnorel.android.util.EmptyContentView;

public class AllContactsFragment extends ListFragment2 implements EmptyContentView.OnActionClickedListener {
    /**
     * Registered in onCreate only when contacts permission is already held, and unregistered in
     * onDestroy.
     */
    private final ContentObserver contactsObserver = new ContactsContentObserver();
    private final Handler handler = new Handler();

    private EmptyContentView emptyListView;
    /**
     * Click mode saved with pendingUri, so the same picker variant opens after the permission
     * result.
     */
    private boolean pendingAddFlag;
    /**
     * Non-null only while a code 3 request is outstanding; openContactDetail resets it to null.
     */
    private Uri pendingUri;
    private PermissionHelper phonePermission;
    private PermissionHelper contactsPermission;
    private BroadcastReceiver contactsChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }
    };

    public AllContactsFragment() {
        setQuickContactEnabled(false);
        setAdjustSelectionBoundsEnabled(true);
        setPhotoLoaderEnabled(true);
        setSectionHeaderDisplayEnabled(true);
        setVisibleScrollbarEnabled(true);
    }

    /**
     * Runs for both empty-view states that startLoading sets up. Without contacts permission the
     * button requests it; with it, the button opens the new-contact screen, or shows a toast when
     * no activity can handle that.
     */
    @Override
    public void onEmptyViewActionButtonClicked() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        if (!contactsPermission.arePermissionsGranted(getActivity())) {
            if (contactsPermission.shouldShowRationale(getActivity())) {
                contactsPermission.requestPermission(getActivity());
            } else {
                // Request code 1 is matched in onRequestPermissionsResult, which reloads the list
                // once the permission is granted.
                requestPermission(contactsPermission, 1);
            }
        } else {
            DeviceUtils.startActivityOrToast(fragmentActivity, ContactsHelper.getNewContactIntent(), R.string.add_contact_not_available);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] result) {
        // Only the first result is checked, and an empty result array grants nothing.
        if (requestCode == 1 && result.length >= 1 && result[0] == PackageManager.PERMISSION_GRANTED) {
            reloadData();
        }
        // Resumes the open that openContact deferred, using the uri and flag saved before the
        // request.
        if (requestCode == 3 && result.length >= 1 && result[0] == PackageManager.PERMISSION_GRANTED && pendingUri != null) {
            openContactDetail(pendingUri, pendingAddFlag);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyListView = view.findViewById(R.id.empty_list_view);
        emptyListView.setImage(R.drawable.empty_contacts);
        emptyListView.setDescription(R.string.all_contacts_empty);
        emptyListView.setActionClickedListener(this);

        // The list view now controls the empty view's visibility. It starts hidden, and
        // startLoading or onLoadFinished shows it when there is no data or no permission.
        getListView().setEmptyView(emptyListView);
        emptyListView.setVisibility(View.GONE);
        RippleHelper.configureListView(getListView(), getResources());
    }

    /**
     * Registration happens in onStart, so the receiver only triggers reloads between onStart and
     * onStop.
     */
    @Override
    public void onStop() {
        BroadcastHelper.unregister(getActivity(), contactsChangeReceiver);
        super.onStop();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Activity activity = getActivity();

        contactsPermission = PermissionHelperFactory.contactsHelper();
        phonePermission = PermissionHelperFactory.microphoneHelper();

        if (contactsPermission.arePermissionsGranted(activity)) {
            activity.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        BroadcastHelper.register(getActivity(), contactsChangeReceiver, "android.permission.READ_CONTACTS");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().getContentResolver().unregisterContentObserver(contactsObserver);
    }

    /**
     * A null or already closed cursor is skipped, so the adapter keeps its current rows.
     */
    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return;
        }

        // The adapter receives a copy. The loader's cursor stays open: the loader owns it and
        // delivers it again when the view is recreated.
        Cursor copy = CursorUtils.copyCursor(cursor);
        super.onLoadFinished(loader, copy);

        // A copy with zero rows leaves the empty view showing its add-contact text.
        if (copy == null || copy.getCount() == 0) {
            emptyListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Short tap opens the picker with primaryOnly true; a long press passes false. Rows bound
     * without a uri tag are ignored.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Uri contactUri = (Uri) view.getTag();

        if (contactUri != null) {
            openContact(contactUri, true);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        Uri contactUri = (Uri) view.getTag();

        if (contactUri != null) {
            openContact(contactUri, false);
            return true;
        }
        return false;
    }

    /**
     * Empty: clicks are handled by the AdapterView overloads above.
     */
    @Override
    protected void onItemClick(int position, long id) {
    }

    @Override
    protected BaseContactsAdapter createListAdapter() {
        DefaultContactListAdapter adapter = new DefaultContactListAdapter(getActivity()) {
            @Override
            protected void bindView(View view, int partition, Cursor cursor, int position) {
                super.bindView(view, partition, cursor, position);

                // The tag set here is the uri that the click handlers read back, so every bound
                // row carries its own contact uri.
                view.setTag(getContactUri(partition, cursor));
            }
        };

        adapter.setDisplayPhotos(true);
        // The filter comes from the app's saved preferences when the adapter is created.
        adapter.setFilter(ContactListFilter.restoreDefaultPreferences(ValnorelApp.getInstance().getPreferences()));
        adapter.setSectionHeaderDisplayEnabled(isSectionHeaderDisplayEnabled());
        return adapter;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.all_contacts_fragment, null);
    }

    /**
     * Falls back to the application context when the fragment is detached, so the permission check
     * still has a context.
     */
    @Override
    protected void startLoading() {
        Activity activity = getActivity();
        Context context = (activity == null) ? ValnorelApp.getContext() : activity;

        if (contactsPermission.arePermissionsGranted(context)) {
            super.startLoading();
            emptyListView.setDescription(R.string.all_contacts_empty);
            emptyListView.setActionLabel(R.string.all_contacts_empty_add_contact_action);
        } else {
            emptyListView.setDescription(R.string.permission_no_contacts);
            emptyListView.setActionLabel(R.string.permission_single_turn_on);
            emptyListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When a rationale should be shown, the helper makes the request itself and nothing is saved.
     * Only the fragment's own code 3 request remembers the uri for replay.
     */
    private void openContact(Uri contactUri, boolean primaryOnly) {
        if (phonePermission.arePermissionsGranted(getContext())) {
            openContactDetail(contactUri, primaryOnly);
        } else if (phonePermission.shouldShowRationale(getActivity())) {
            phonePermission.requestPermission(getActivity());
        } else {
            pendingUri = contactUri;
            pendingAddFlag = primaryOnly;
            requestPermission(phonePermission, 3);
        }
    }

    private void requestPermission(PermissionHelper permission, int requestId) {
        requestPermissions(permission.getPermissions(), requestId);
        // Called after the request so the helper records that it has asked.
        permission.markRequested();
    }

    class ContactsContentObserver extends ContentObserver {
        public ContactsContentObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The observer already runs on the handler's thread; the reload is still posted
            // through the activity's UI thread.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    reloadData();
                }
            });
        }
    }

    /**
     * true opens the plain picker; false opens the picker variant with a primary choice, passing
     * false as its last argument.
     */
    private void openContactDetail(Uri contactUri, boolean primaryOnly) {
        if (primaryOnly) {
            PhoneNumberInteraction.startPicker((StateTrackingActivity) getActivity(), contactUri);
        } else {
            PhoneNumberInteraction.startPickerWithPrimary((StateTrackingActivity) getActivity(), contactUri, false);
        }
        pendingUri = null;
    }
}
