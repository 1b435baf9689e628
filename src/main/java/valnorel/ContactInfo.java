package valnorel;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.Comparator;

/**
 * A ContactInfo object encapsulates data about a single contact entry, such
 * as its name, photo, etc.
 */
public class ContactInfo {
    /**
     * EMPTY describes an empty contact.
     */
    public static final ContactInfo EMPTY = new ContactInfo();

    public long id;
    public Drawable photo;
    public Uri photoUri;
    public Uri lookupUri;
    public String sortKey;
    public int callCount = 0;
    public boolean starred = false;
    public String name;
    public String phoneticName;
    public String displayName;
    public int sortOrder = 0;
    /** Phone number type of the matched number (Phone.TYPE_*), with label for a custom type. */
    public int type;
    public String label;
    public String number;
    public String normalizedNumber;
    public String formattedNumber;
    public long photoId;
    public String lookupKey;
    /** Contact uri of the matched contact, null when the number matched none. */
    public Uri contactUri;

    /**
     * Comparator for ordering ContactInfo objects by sort order, ascending.
     * Contacts with the same sort order are ordered by name.
     */
    public static class ContactComparator implements Comparator {
        /**
         * Compares the two objects
         */
        @Override
        public int compare(Object object1, Object object2) {
            // An argument that is not a ContactInfo throws ClassCastException.
            return compareContacts((ContactInfo) object1, (ContactInfo) object2);
        }

        /**
         * Compares the two objects.
         */
        public int compareContacts(ContactInfo info1, ContactInfo info2) {
            // A lower sortOrder sorts first, e.g. 1 before 3.
            int diff = info1.sortOrder - info2.sortOrder;

            if (diff == 0) {
                // Ties use String.compareTo on name, which is case-sensitive, so "Zed" sorts
                // before "adam".
                return info1.name.compareTo(info2.name);
            }
            return diff;
        }
    }
}
