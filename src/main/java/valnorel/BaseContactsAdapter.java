package valnorel;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.loader.content.CursorLoader;

import java.util.Locale;

/**
 * Adapter of the contact lists: one partition of contact rows, each drawn as a ShortcutView with
 * photo, name and, when enabled, the first letter of the name above the first row of each letter.
 * Rows are read by column name: "display_name", "photo_id", "lookup" and the contact id in
 * "contact_id" or, when absent, "_id".
 */
public abstract class BaseContactsAdapter extends SectionHeaderAdapter {

    private String queryString;
    private boolean searchMode;
    private boolean sectionHeaderDisplayEnabled;
    private boolean displayPhotos = true;
    private final ImageManager photoLoader;

    protected BaseContactsAdapter(Context context) {
        super(context);
        addPartition(new Partition(false, false));
        photoLoader = context == null ? null : ImageManager.getInstance(context);
    }

    /**
     * Sets up the loader of the given directory (0 is the device's own contacts) for this
     * adapter's query.
     */
    public abstract void onLoadItem(CursorLoader loader, long directoryId);

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public String getQueryString() {
        return queryString;
    }

    /**
     * The query with everything but dialable characters removed, as numbers are compared.
     */
    public String getNormalizedQueryString() {
        return queryString == null ? null : PhoneNumberUtils.normalizeNumber(queryString);
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public void setSectionHeaderDisplayEnabled(boolean enabled) {
        this.sectionHeaderDisplayEnabled = enabled;
    }

    public boolean isSectionHeaderDisplayEnabled() {
        return sectionHeaderDisplayEnabled;
    }

    public void setDisplayPhotos(boolean displayPhotos) {
        this.displayPhotos = displayPhotos;
    }

    /**
     * Photos go to the start of the row, which is the right side in right-to-left layouts.
     */
    public ShortcutView.PhotoPosition getPhotoPosition() {
        boolean rtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
                == ViewCompat.LAYOUT_DIRECTION_RTL;
        return rtl ? ShortcutView.PhotoPosition.RIGHT : ShortcutView.PhotoPosition.LEFT;
    }

    public void changeCursor(Cursor cursor) {
        changeCursor(0, cursor);
    }

    /**
     * The contact's lookup uri, or its plain contact uri when the row has no lookup key.
     */
    public Uri getContactUri(int partition, Cursor cursor) {
        long contactId = getContactId(cursor);
        String lookupKey = getString(cursor, ContactsContract.Contacts.LOOKUP_KEY);
        if (!TextUtils.isEmpty(lookupKey)) {
            return ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
        }
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    }

    @Override
    protected View newItemView(Context context, int partition, Cursor cursor, int position, ViewGroup parent) {
        return new ShortcutView(context, null);
    }

    @Override
    protected void bindItemView(View view, int partition, Cursor cursor, int position) {
        bindView(view, partition, cursor, position);
    }

    protected void bindView(View view, int partition, Cursor cursor, int position) {
        ShortcutView row = (ShortcutView) view;
        String name = getString(cursor, ContactsContract.Contacts.DISPLAY_NAME);
        row.setDisplayName(name);
        row.setPhotoPosition(getPhotoPosition());
        row.setSectionHeader(sectionHeaderDisplayEnabled ? getSectionTitle(cursor, name) : null);
        if (displayPhotos && photoLoader != null) {
            row.getPhotoView().setVisibility(View.VISIBLE);
            row.getPhotoView().assignContactUri(getContactUri(partition, cursor));
            int photoColumn = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
            long photoId = photoColumn < 0 || cursor.isNull(photoColumn) ? 0 : cursor.getLong(photoColumn);
            photoLoader.load(row.getPhotoView(), photoId, true, new ImageManager.ImageOptions(name,
                    getString(cursor, ContactsContract.Contacts.LOOKUP_KEY), true));
        } else {
            row.getPhotoView().setVisibility(View.GONE);
        }
    }

    protected static long getContactId(Cursor cursor) {
        int column = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
        if (column < 0) {
            column = cursor.getColumnIndex(ContactsContract.Contacts._ID);
        }
        return column < 0 || cursor.isNull(column) ? 0 : cursor.getLong(column);
    }

    protected static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * The upper-case first letter of the name when the previous row starts with another one, so
     * the letter shows once above the rows it begins.
     */
    private String getSectionTitle(Cursor cursor, String name) {
        String letter = firstLetter(name);
        int position = cursor.getPosition();
        String previous = null;
        if (cursor.moveToPrevious()) {
            previous = firstLetter(getString(cursor, ContactsContract.Contacts.DISPLAY_NAME));
        }
        cursor.moveToPosition(position);
        return TextUtils.equals(letter, previous) ? null : letter;
    }

    private static String firstLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase(Locale.getDefault());
    }
}
