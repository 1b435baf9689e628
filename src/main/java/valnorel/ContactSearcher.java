package valnorel;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.Data;

import com.valnorel.android.context.database.ValnorelContentProvider;

import java.util.ArrayList;

/**
 * Search index of the device contacts' phone numbers and SIP addresses, kept in the app database
 * table contact_search. preload() copies the contacts provider into it whenever the contacts
 * changed; search() reads it, contacts called most often first.
 */
public class ContactSearcher {

    /**
     * Notified after the index or the call counts changed.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "contact_search");

    private static final String PREF_LAST_UPDATE = "contact_search_last_update";

    private static final String[] DATA_PROJECTION = new String[]{
            Data._ID,
            Data.CONTACT_ID,
            Data.RAW_CONTACT_ID,
            Data.DISPLAY_NAME_PRIMARY,
            Data.DISPLAY_NAME_ALTERNATIVE,
            Data.DATA1,
            Data.PHOTO_ID,
            Data.IS_PRIMARY
    };

    private static ContactSearcher instance;

    private final Context context;
    private final SQLiteDatabase db;
    private volatile boolean loading;

    /**
     * One matched number or SIP address.
     */
    public static class ContactSearchResult {
        public long id;
        public long contactId;
        public long rawContactId;
        public String displayName;
        public long photoId;
        public int isPrimary;
    }

    private ContactSearcher(Context context, SQLiteDatabase db) {
        this.context = context.getApplicationContext();
        this.db = db;
    }

    public static ContactSearcher create(Context context, SQLiteDatabase db) {
        return new ContactSearcher(context, db);
    }

    public static synchronized ContactSearcher getInstance(Context context, SQLiteDatabase db) {
        if (instance == null) {
            instance = new ContactSearcher(context, db);
        }
        return instance;
    }

    /**
     * Creates the index table when it does not exist yet.
     */
    public void initialize() {
        db.execSQL("CREATE TABLE IF NOT EXISTS contact_search (_id INTEGER PRIMARY KEY,"
                + "contact_id INTEGER NOT NULL,"
                + "raw_contact_id INTEGER,"
                + "display_name TEXT,"
                + "display_name_alt TEXT,"
                + "number TEXT,"
                + "photo_id INTEGER,"
                + "is_primary INTEGER NOT NULL DEFAULT 0 );");
    }

    /**
     * Creates the table and empties it; the next preload() fills it again.
     */
    public void rebuildIndex() {
        initialize();
        db.delete("contact_search", null, null);
        getPreferences().edit().putLong(PREF_LAST_UPDATE, 0).apply();
    }

    /**
     * Refreshes the index in the background when contacts changed since the last copy. Needs the
     * contacts permission; without it the index stays as it is.
     */
    public void preload() {
        if (loading || !PermissionHelperFactory.contactsHelper().arePermissionsGranted(context)) {
            return;
        }
        loading = true;
        Thread thread = new Thread(() -> {
            try {
                updateIndex();
            } catch (RuntimeException e) {
                DebugLog.log("ContactSearcher", "index update failed: " + e);
            } finally {
                loading = false;
            }
        }, "ContactSearcher.preload");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * The numbers whose contact name or number matches the query, most called contacts first,
     * then by name. An empty query matches nothing.
     */
    public ArrayList<ContactSearchResult> search(String query, SearchQuery params) {
        ArrayList<ContactSearchResult> results = new ArrayList<>();
        if (params == null || params.isEmpty()) {
            return results;
        }
        initialize();
        Cursor cursor = db.rawQuery("SELECT s._id, s.contact_id, s.raw_contact_id, s.display_name,"
                + " s.display_name_alt, s.number, s.photo_id, s.is_primary"
                + " FROM contact_search s LEFT JOIN (SELECT contact_id, SUM(call_count) AS calls"
                + " FROM contact_call GROUP BY contact_id) c ON c.contact_id = s.contact_id"
                + " ORDER BY IFNULL(c.calls, 0) DESC, s.display_name COLLATE NOCASE", null);
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(3);
                if (params.matchesName(name, cursor.getString(4)) || params.matchesNumber(cursor.getString(5))) {
                    ContactSearchResult result = new ContactSearchResult();
                    result.id = cursor.getLong(0);
                    result.contactId = cursor.getLong(1);
                    result.rawContactId = cursor.getLong(2);
                    result.displayName = name;
                    result.photoId = cursor.getLong(6);
                    result.isPrimary = cursor.getInt(7);
                    results.add(result);
                }
            }
        } finally {
            cursor.close();
        }
        return results;
    }

    private void updateIndex() {
        long lastUpdate = getPreferences().getLong(PREF_LAST_UPDATE, 0);
        long contactsUpdate = getContactsLastUpdate();
        if (contactsUpdate <= lastUpdate && lastUpdate > 0) {
            return;
        }
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, DATA_PROJECTION,
                Data.MIMETYPE + " IN (?, ?)", new String[]{Phone.CONTENT_ITEM_TYPE, SipAddress.CONTENT_ITEM_TYPE},
                null);
        if (cursor == null) {
            return;
        }
        initialize();
        db.beginTransaction();
        try {
            db.delete("contact_search", null, null);
            ContentValues values = new ContentValues();
            while (cursor.moveToNext()) {
                values.clear();
                values.put("_id", cursor.getLong(0));
                values.put("contact_id", cursor.getLong(1));
                values.put("raw_contact_id", cursor.getLong(2));
                values.put("display_name", cursor.getString(3));
                values.put("display_name_alt", cursor.getString(4));
                values.put("number", cursor.getString(5));
                values.put("photo_id", cursor.getLong(6));
                values.put("is_primary", cursor.getInt(7));
                db.insert("contact_search", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
        }
        getPreferences().edit().putLong(PREF_LAST_UPDATE, Math.max(contactsUpdate, 1)).apply();
        context.getContentResolver().notifyChange(CONTENT_URI, null);
    }

    /**
     * Time of the newest change to any contact, 0 when unknown.
     */
    private long getContactsLastUpdate() {
        Uri uri = ContactsContract.Contacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.LIMIT_PARAM_KEY, "1")
                .build();
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP}, null, null,
                ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + " DESC");
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("contact_search", Context.MODE_PRIVATE);
    }
}
