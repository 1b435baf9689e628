package valnorel;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The contact behind a message address, cached per address for the whole process. The cache is
 * dropped whenever the device contacts change.
 */
public class Contact {

    private static final Map<String, Contact> cache = new HashMap<>();
    private static Context appContext;

    private final String number;
    private volatile String name;
    private volatile boolean loaded;

    private Contact(String number) {
        this.number = number;
    }

    /**
     * Keeps the application context and watches the contacts provider, once per process.
     */
    public static synchronized void init(Context context) {
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        if (PermissionHelperFactory.contactsHelper().arePermissionsGranted(appContext)) {
            appContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                    new ContentObserver(new Handler(Looper.getMainLooper())) {
                        @Override
                        public void onChange(boolean selfChange) {
                            synchronized (Contact.class) {
                                cache.clear();
                            }
                        }
                    });
        }
    }

    /**
     * The cached contact for the address, created on first use. With canBlock the name is looked
     * up at once on this thread; otherwise a lookup runs in the background and getName returns
     * null until it is done. Returns null for an empty address.
     */
    public static Contact lookup(String address, boolean canBlock) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        final Contact contact;
        synchronized (Contact.class) {
            Contact cached = cache.get(address);
            if (cached == null) {
                cached = new Contact(address);
                cache.put(address, cached);
            }
            contact = cached;
        }
        if (!contact.loaded) {
            if (canBlock) {
                contact.load();
            } else {
                new Thread(contact::load, "Contact.lookup").start();
            }
        }
        return contact;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The contact's display name, or null when no contact has this address.
     */
    public String getName() {
        return name;
    }

    private void load() {
        Context context = appContext;
        if (context == null || !PermissionHelperFactory.contactsHelper().arePermissionsGranted(context)) {
            return;
        }
        try {
            Cursor cursor;
            if (PhoneNumberHelper.isUriNumber(number)) {
                String address = number.startsWith("sip:") ? number.substring(4) : number;
                cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data.DISPLAY_NAME},
                        ContactsContract.Data.MIMETYPE + " = ? AND " + SipAddress.SIP_ADDRESS + " = ?",
                        new String[]{SipAddress.CONTENT_ITEM_TYPE, address}, null);
            } else {
                Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                cursor = context.getContentResolver().query(uri, new String[]{PhoneLookup.DISPLAY_NAME},
                        null, null, null);
            }
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        name = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            loaded = true;
        } catch (RuntimeException e) {
            DebugLog.log("Contact", "lookup failed: " + e);
        }
    }
}
