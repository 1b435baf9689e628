package valnorel;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.valnorel.android.contacts.account.ContactListFilter;

/**
 * Adapter of the all-contacts list: the device's contacts that pass the contact list filter,
 * ordered as the contacts sort order preference says.
 */
public class DefaultContactListAdapter extends BaseContactsAdapter {

    private static final String[] PROJECTION = new String[]{
            Contacts._ID,
            Contacts.DISPLAY_NAME,
            Contacts.PHOTO_ID,
            Contacts.LOOKUP_KEY
    };

    private final ContactsPrefsWatcher prefs;
    private ContactListFilter filter;

    public DefaultContactListAdapter(Context context) {
        super(context);
        prefs = new ContactsPrefsWatcher(context);
    }

    public void setFilter(ContactListFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onLoadItem(CursorLoader loader, long directoryId) {
        String query = getQueryString();
        Uri uri = isSearchMode() && !TextUtils.isEmpty(query)
                ? Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(query))
                : Contacts.CONTENT_URI;
        loader.setUri(uri.buildUpon()
                .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(directoryId))
                .build());
        loader.setProjection(PROJECTION);
        if (filter != null) {
            loader.setSelection(filter.getSelection());
            loader.setSelectionArgs(filter.getSelectionArgs());
        } else {
            loader.setSelection(null);
            loader.setSelectionArgs(null);
        }
        // Sort order 1 sorts by given name (primary sort key), 2 by family name (alternative).
        String sortKey = prefs.getSortOrder() == 2 ? Contacts.SORT_KEY_ALTERNATIVE : Contacts.SORT_KEY_PRIMARY;
        loader.setSortOrder(sortKey);
    }
}
