package valnorel;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

/**
 * Contact list adapter for search results: one row per matched contact number, read from cursors
 * with the ContactsColumnNames columns.
 */
public class BaseContactAdapter extends BaseContactsAdapter {

    /**
     * Columns of a search result row, by index: contact id, lookup key, number, photo id, data id,
     * display name, is-primary flag and raw contact id. They are also Phone data columns.
     */
    public static final class ContactsColumnNames {
        public static final String[] COLUMNS = new String[]{
                Phone.CONTACT_ID,
                Phone.LOOKUP_KEY,
                Phone.NUMBER,
                Phone.PHOTO_ID,
                Phone._ID,
                Phone.DISPLAY_NAME,
                Phone.IS_PRIMARY,
                Phone.RAW_CONTACT_ID
        };

        private ContactsColumnNames() {
        }
    }

    public BaseContactAdapter(Context context) {
        super(context);
    }

    /**
     * Loads the device's phone numbers whose contact name or number matches the query, or all of
     * them without a query.
     */
    @Override
    public void onLoadItem(CursorLoader loader, long directoryId) {
        String query = getQueryString();
        Uri uri = TextUtils.isEmpty(query) ? Phone.CONTENT_URI
                : Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(query));
        loader.setUri(uri.buildUpon()
                .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(directoryId))
                .build());
        loader.setProjection(ContactsColumnNames.COLUMNS);
        loader.setSelection(null);
        loader.setSelectionArgs(null);
        loader.setSortOrder(Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }
}
