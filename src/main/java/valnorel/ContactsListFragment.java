package valnorel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.loader.content.Loader;

import com.we.kall.R;

/**
 * Search result list of the main screen. Rows come from the app's contact search index through
 * SearchCursorLoader; a tap on a contact lets the activity pick and call one of its numbers, and
 * the shortcuts call the typed number or add it to the contacts.
 */
public abstract class ContactsListFragment extends ListFragment2<BaseContactsAdapter> {

    /**
     * The screen that hosts the list, asked for the dialpad that may cover the list's bottom.
     */
    public interface HostInterface {
        boolean isDialpadShown();

        int getDialpadHeight();
    }

    private HostInterface hostInterface;
    private View.OnTouchListener touchListener;

    public void setHostInterface(HostInterface hostInterface) {
        this.hostInterface = hostInterface;
    }

    /**
     * Touches on the list go to this listener as well.
     */
    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
        if (getListView() != null) {
            getListView().setOnTouchListener(listener);
        }
    }

    /**
     * With force set, the results are loaded again and the list makes room for the dialpad as it
     * is now.
     */
    public void setForceRefresh(boolean force) {
        if (force) {
            updateBottomPadding();
            reloadData();
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.all_contacts_fragment, container, false);
    }

    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container) {
        super.setupViews(inflater, container);
        // An empty result shows the empty view, where the subclasses ask for the contacts
        // permission.
        getListView().setEmptyView(emptyView);
        if (touchListener != null) {
            getListView().setOnTouchListener(touchListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBottomPadding();
    }

    @Override
    protected Loader<Cursor> createCursorLoader(Context context) {
        SearchCursorLoader loader = new SearchCursorLoader(context);
        loader.setQuery(getQueryString());
        return loader;
    }

    @Override
    protected void onItemClick(int position, long id) {
        BaseContactsAdapter adapter = getAdapter();
        if (adapter == null || position < 0) {
            return;
        }
        OnPhoneNumberPickerActionListener listener = getActivity() instanceof OnPhoneNumberPickerActionListener
                ? (OnPhoneNumberPickerActionListener) getActivity() : null;
        if (adapter instanceof SearchShortcutAdapter) {
            int shortcut = ((SearchShortcutAdapter) adapter).getShortcutTypeAt(position);
            if (shortcut >= 0) {
                onShortcutClick(shortcut, adapter.getQueryString(), listener);
                return;
            }
        }
        Cursor cursor = (Cursor) adapter.getItem(position);
        if (cursor != null && listener != null) {
            listener.onPickPhoneNumberAction(adapter.getContactUri(0, cursor));
        }
    }

    /**
     * 0 calls the typed number, 1 starts a new contact with it and 2 adds it to a contact.
     */
    private void onShortcutClick(int shortcut, String number, OnPhoneNumberPickerActionListener listener) {
        switch (shortcut) {
            case 0:
                if (listener != null) {
                    listener.onCallNumberDirectly(number);
                }
                break;
            case 1: {
                Intent intent = ContactsHelper.getNewContactIntent();
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                DeviceUtils.startActivityOrToast(getActivity(), intent, R.string.add_contact_not_available);
                break;
            }
            case 2: {
                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                DeviceUtils.startActivityOrToast(getActivity(), intent, R.string.add_contact_not_available);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Keeps the last results above a shown dialpad.
     */
    private void updateBottomPadding() {
        ListView listView = getListView();
        if (listView == null || hostInterface == null) {
            return;
        }
        int bottom = hostInterface.isDialpadShown() ? hostInterface.getDialpadHeight() : 0;
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), bottom);
        listView.setClipToPadding(false);
    }
}
