package valnorel;

import android.content.Context;
import android.provider.ContactsContract;

/**
 * Display text of a phone number type.
 */
public final class PhoneTypeLabels {

    private PhoneTypeLabels() {
    }

    /**
     * The localized name of a Phone.TYPE_* value, or the label for a custom type (0).
     */
    public static CharSequence getTypeLabel(Integer type, String label, Context context) {
        return ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                type == null ? ContactsContract.CommonDataKinds.Phone.TYPE_OTHER : type, label);
    }
}
