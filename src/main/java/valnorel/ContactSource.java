package valnorel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.List;

/**
 * Looks up the contact behind a call log number in the Android contacts provider, and writes what
 * it found back to the cached columns of the app's call log.
 */
public class ContactSource {

    private static final String[] PHONE_LOOKUP_PROJECTION = new String[]{
            PhoneLookup._ID,
            PhoneLookup.LOOKUP_KEY,
            PhoneLookup.DISPLAY_NAME,
            PhoneLookup.TYPE,
            PhoneLookup.LABEL,
            PhoneLookup.NUMBER,
            PhoneLookup.NORMALIZED_NUMBER,
            PhoneLookup.PHOTO_ID,
            PhoneLookup.PHOTO_THUMBNAIL_URI
    };

    private static final String[] SIP_LOOKUP_PROJECTION = new String[]{
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.Data.DISPLAY_NAME,
            SipAddress.TYPE,
            SipAddress.LABEL,
            SipAddress.SIP_ADDRESS,
            SipAddress.SIP_ADDRESS,
            ContactsContract.Data.PHOTO_ID,
            ContactsContract.Data.PHOTO_THUMBNAIL_URI
    };

    private final Context context;
    private final String countryIso;

    public ContactSource(Context context, String countryIso) {
        this.context = context;
        this.countryIso = countryIso;
    }

    /**
     * Returns ContactInfo.EMPTY when no contact has the number, and null when the lookup itself
     * failed (for example without contacts permission), so a failed lookup is not cached as "no
     * contact".
     */
    public ContactInfo lookup(String number, String normalizedNumber) {
        if (TextUtils.isEmpty(number)) {
            return ContactInfo.EMPTY;
        }
        try {
            ContactInfo info;
            if (PhoneNumberHelper.isUriNumber(number)) {
                info = querySipAddress(number);
            } else {
                String lookupNumber = TextUtils.isEmpty(normalizedNumber) ? number : normalizedNumber;
                info = queryPhoneLookup(lookupNumber);
            }
            if (info == null) {
                return ContactInfo.EMPTY;
            }
            info.formattedNumber = formatNumber(info.number != null ? info.number : number, countryIso);
            return info;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The contact for a number, with the number formatted for countryIso; null when no contact has
     * the number or the lookup failed.
     */
    public ContactInfo lookupContact(String number, String countryIso) {
        ContactInfo info = lookup(number, null);
        if (info == null || info == ContactInfo.EMPTY) {
            return null;
        }
        info.formattedNumber = formatNumber(number, countryIso);
        return info;
    }

    /**
     * Writes the looked-up contact data into the cached columns of the call log rows with this
     * number, when it differs from what the rows held (callLogInfo).
     */
    public void store(String number, String normalizedNumber, ContactInfo updated, ContactInfo callLogInfo) {
        if (TextUtils.isEmpty(number) || updated == null) {
            return;
        }
        if (callLogInfo != null && !hasChanged(updated, callLogInfo)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("cached_name", updated.name);
        values.put("cached_number_type", updated.type);
        values.put("cached_number_label", updated.label);
        values.put("cached_lookup_uri", updated.lookupUri == null ? null : updated.lookupUri.toString());
        values.put("cached_matched_number", updated.number);
        values.put("cached_normalized_number", updated.normalizedNumber);
        values.put("cached_photo_id", updated.photoId);
        values.put("cached_formatted_number", updated.formattedNumber);
        try {
            context.getContentResolver().update(CallLogTable.CONTENT_URI, values, "number = ?",
                    new String[]{number});
        } catch (RuntimeException ignored) {
            // The cache columns are only a shortcut; the next lookup finds the contact again.
        }
    }

    /**
     * The lookup key inside a contact lookup uri (content://com.android.contacts/contacts/lookup/
     * KEY/ID), or null for any other uri.
     */
    public static String getPhotoKey(Uri uri) {
        if (uri == null) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        int index = segments.indexOf("lookup");
        if (index < 0 || index + 1 >= segments.size()) {
            return null;
        }
        return segments.get(index + 1);
    }

    private boolean hasChanged(ContactInfo updated, ContactInfo callLogInfo) {
        return !TextUtils.equals(updated.name, callLogInfo.name)
                || updated.type != callLogInfo.type
                || !TextUtils.equals(updated.label, callLogInfo.label)
                || !ObjectHelper.equal(updated.lookupUri, callLogInfo.lookupUri)
                || !TextUtils.equals(updated.number, callLogInfo.number)
                || updated.photoId != callLogInfo.photoId;
    }

    private ContactInfo queryPhoneLookup(String number) {
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        return queryFirst(uri, PHONE_LOOKUP_PROJECTION, null, null);
    }

    private ContactInfo querySipAddress(String number) {
        String address = number.startsWith("sip:") ? number.substring(4) : number;
        return queryFirst(ContactsContract.Data.CONTENT_URI, SIP_LOOKUP_PROJECTION,
                ContactsContract.Data.MIMETYPE + " = ? AND " + SipAddress.SIP_ADDRESS + " = ?",
                new String[]{SipAddress.CONTENT_ITEM_TYPE, address});
    }

    /**
     * Both projections share the column order: id, lookup key, name, type, label, number,
     * normalized number, photo id, photo uri.
     */
    private ContactInfo queryFirst(Uri uri, String[] projection, String selection, String[] args) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, projection, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ContactInfo info = new ContactInfo();
            long contactId = cursor.getLong(0);
            info.id = contactId;
            info.lookupKey = cursor.getString(1);
            info.name = cursor.getString(2);
            info.displayName = info.name;
            info.type = cursor.getInt(3);
            info.label = cursor.getString(4);
            info.number = cursor.getString(5);
            info.normalizedNumber = cursor.getString(6);
            info.photoId = cursor.getLong(7);
            info.photoUri = SipAddressChecker.parse(cursor.getString(8));
            info.lookupUri = ContactsContract.Contacts.getLookupUri(contactId, info.lookupKey);
            info.contactUri = info.lookupUri;
            return info;
        } finally {
            cursor.close();
        }
    }

    private static String formatNumber(String number, String countryIso) {
        if (number == null || PhoneNumberHelper.isUriNumber(number) || TextUtils.isEmpty(countryIso)) {
            return number;
        }
        String formatted = PhoneNumberUtils.formatNumber(number, countryIso.toUpperCase());
        return formatted != null ? formatted : number;
    }
}
