package valnorel;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

/**
 * Looks up the contact of a call's number in the Android contacts provider, off the main thread.
 */
public final class ContactQuery {

    private static final String[] PHONE_PROJECTION = new String[]{
            PhoneLookup._ID,
            PhoneLookup.DISPLAY_NAME,
            PhoneLookup.LOOKUP_KEY,
            PhoneLookup.PHOTO_URI,
            PhoneLookup.TYPE,
            PhoneLookup.LABEL,
            PhoneLookup.CUSTOM_RINGTONE
    };

    private static final String[] SIP_PROJECTION = new String[]{
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.Data.PHOTO_URI,
            SipAddress.TYPE,
            SipAddress.LABEL,
            ContactsContract.Data.CUSTOM_RINGTONE
    };

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ContactQuery() {
    }

    /**
     * What the call itself tells about the caller: its number and, when it differs from the
     * number, the display name sent with the call.
     */
    public static ContactRequest buildRequest(Call2 call) {
        ContactRequest request = new ContactRequest();
        request.number = call.getNumber();
        String displayName = call.getDisplayName();
        if (!TextUtils.isEmpty(displayName) && !displayName.equals(request.number)) {
            request.name = displayName;
        }
        return request;
    }

    /**
     * Returns the request built from the call at once and looks the number up in the background.
     * The callback then gets a completed request, with the call as cookie.
     */
    public static ContactRequest startQuery(Context context, final Call2 call, final ContactLookup.LookupCallback callback) {
        final ContactRequest request = buildRequest(call);
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ContactRequest result = lookup(appContext, call);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onQueryComplete(0, call, result);
                    }
                });
            }
        }, "ContactQuery").start();
        return request;
    }

    /**
     * Reads the row behind a contact photo uri once in the background, so the provider has it at
     * hand when the photo is shown.
     */
    public static void query(Context context, final Uri uri) {
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cursor cursor = resolver.query(uri, null, null, null, null);
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (RuntimeException e) {
                    DebugLog.log("ContactQuery", "query failed: " + e);
                }
            }
        }, "ContactQuery.query").start();
    }

    private static ContactRequest lookup(Context context, Call2 call) {
        ContactRequest request = buildRequest(call);
        String number = request.number;
        if (!TextUtils.isEmpty(number)
                && PermissionHelperFactory.contactsHelper().arePermissionsGranted(context)) {
            Cursor cursor = null;
            try {
                if (PhoneNumberHelper.isUriNumber(number)) {
                    String address = number.startsWith("sip:") ? number.substring(4) : number;
                    cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, SIP_PROJECTION,
                            ContactsContract.Data.MIMETYPE + " = ? AND " + SipAddress.SIP_ADDRESS + " = ?",
                            new String[]{SipAddress.CONTENT_ITEM_TYPE, address}, null);
                } else {
                    Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                    cursor = context.getContentResolver().query(uri, PHONE_PROJECTION, null, null, null);
                }
                if (cursor != null && cursor.moveToFirst()) {
                    request.contactId = cursor.getLong(0);
                    request.name = cursor.getString(1);
                    request.lookupKey = cursor.getString(2);
                    request.photoUri = SipAddressChecker.parse(cursor.getString(3));
                    request.labelType = cursor.getInt(4);
                    request.label = cursor.getString(5);
                    request.customRingtone = SipAddressChecker.parse(cursor.getString(6));
                }
            } catch (RuntimeException e) {
                DebugLog.log("ContactQuery", "lookup failed: " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        request.queryComplete = true;
        return request;
    }
}
