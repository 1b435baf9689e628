package com.valnorel.android.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.List;

import org.robolectric.Robolectric;

/**
 * Android's contacts provider, which Robolectric lacks, as far as the app reads it: contacts and
 * their phone numbers in one SQLite table, served under the contacts authority as contacts,
 * data, phones and phone lookups, each with its filter; a contact's starred flag can be updated.
 * A test fills it with add().
 */
public class DeviceContacts extends ContentProvider {

    private static final String CONTACT_COLUMNS = "contact_id AS _id, display_name, display_name_alt,"
            + " display_name AS sort_key, display_name_alt AS sort_key_alt, lookup, starred, photo_id,"
            + " photo_uri, photo_thumb_uri, custom_ringtone, updated AS contact_last_updated_timestamp,"
            + " 1 AS has_phone_number, 1 AS in_visible_group";
    private static final String DATA_COLUMNS = "contact_id, raw_contact_id, mimetype, data1, data2, data3,"
            + " is_primary, is_super_primary, display_name, display_name_alt, lookup, starred, photo_id,"
            + " photo_uri, photo_thumb_uri, custom_ringtone, data1 AS number, data2 AS type, data3 AS label,"
            + " normalized_number, data4, display_name AS display_name_primary";

    private SQLiteDatabase db;

    /** Registers the provider for the contacts authority. */
    public static DeviceContacts install() {
        return Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT,"
                + " data4 TEXT, normalized_number TEXT, is_primary INTEGER DEFAULT 0,"
                + " is_super_primary INTEGER DEFAULT 0, display_name TEXT, display_name_alt TEXT,"
                + " lookup TEXT, starred INTEGER DEFAULT 0, photo_id INTEGER, photo_uri TEXT,"
                + " photo_thumb_uri TEXT, custom_ringtone TEXT, updated INTEGER)");
        db.execSQL("CREATE VIEW contacts AS SELECT " + CONTACT_COLUMNS + " FROM data GROUP BY contact_id");
        db.execSQL("CREATE VIEW data_view AS SELECT _id, " + DATA_COLUMNS + " FROM data");
        db.execSQL("CREATE VIEW phone_lookup AS SELECT contact_id AS _id, _id AS data_id, " + DATA_COLUMNS
                + " FROM data WHERE mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    /** Adds a contact with these mobile numbers, the first one its primary; returns its id. */
    public long add(String name, String... numbers) {
        long contactId = 1 + queryLong("SELECT IFNULL(MAX(contact_id), 0) FROM data");
        for (int i = 0; i < numbers.length; i++) {
            ContentValues row = new ContentValues();
            row.put("contact_id", contactId);
            row.put("raw_contact_id", contactId);
            row.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            row.put("data1", numbers[i]);
            row.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            row.put("normalized_number", PhoneNumberUtils.normalizeNumber(numbers[i]));
            row.put("is_primary", i == 0 ? 1 : 0);
            row.put("display_name", name);
            row.put("display_name_alt", name);
            row.put("lookup", "key" + contactId);
            row.put("updated", System.currentTimeMillis());
            db.insert("data", null, row);
        }
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        return contactId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String last = path.get(path.size() - 1);
        String table;
        String where = null;
        String arg = null;
        if (path.get(0).equals("phone_lookup")) {
            table = "phone_lookup";
            where = "normalized_number = ?";
            arg = PhoneNumberUtils.normalizeNumber(last);
        } else if (path.get(0).equals("data") || last.equals("data")) {
            table = "data_view";
            if (path.size() > 1 && path.get(1).equals("phones")) {
                where = "mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
                if (path.size() > 3) {
                    where += " AND (display_name LIKE ? || '%' OR normalized_number LIKE '%' || ? || '%')";
                    arg = path.get(3);
                }
            } else if (path.size() > 1) {
                // contacts/<id>/data or contacts/lookup/<key>/<id>/data
                where = "contact_id = ?";
                arg = path.get(path.size() - 2);
            }
        } else {
            table = "contacts";
            if (path.size() > 2 && path.get(1).equals("filter")) {
                where = "display_name LIKE ? || '%'";
                arg = path.get(2);
            } else if (path.size() > 1) {
                where = "_id = ?";
                arg = last;
            }
        }
        String[] args = selectionArgs == null ? new String[0] : selectionArgs;
        if (where != null) {
            selection = selection == null ? where : "(" + where + ") AND (" + selection + ")";
            String[] all = new String[args.length + (arg == null ? 0 : where.split("\\?", -1).length - 1)];
            for (int i = 0; i < all.length - args.length; i++) {
                all[i] = arg;
            }
            System.arraycopy(args, 0, all, all.length - args.length, args.length);
            args = all;
        }
        Cursor cursor = db.query(table, projection, selection, args, null, null, sortOrder,
                uri.getQueryParameter(ContactsContract.LIMIT_PARAM_KEY));
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return cursor;
    }

    /** Sets a contact's starred flag, as the contacts app does. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues();
        row.put("starred", values.getAsInteger(ContactsContract.Contacts.STARRED));
        row.put("updated", System.currentTimeMillis());
        int count = db.update("data", row, "contact_id = ?", new String[]{uri.getLastPathSegment()});
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException(uri.toString());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private long queryLong(String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }
}
