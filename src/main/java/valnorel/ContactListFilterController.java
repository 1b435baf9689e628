package valnorel;

import android.content.Context;

import com.valnorel.android.contacts.account.ContactListFilter;
import com.valnorel.android.phone.ValnorelApp;

/**
 * Holds the contact list filter of the app and saves it to the preferences.
 */
public class ContactListFilterController {

    private static ContactListFilterController instance;

    private ContactListFilter filter;

    private ContactListFilterController() {
        filter = ContactListFilter.restoreDefaultPreferences(ValnorelApp.getInstance().getPreferences());
    }

    public static synchronized ContactListFilterController getInstance(Context context) {
        if (instance == null) {
            instance = new ContactListFilterController();
        }
        return instance;
    }

    public ContactListFilter getFilter() {
        return filter;
    }

    /**
     * With persistent set, the filter is also saved, so the contact list uses it from its next
     * load on.
     */
    public void setContactListFilter(ContactListFilter filter, boolean persistent) {
        if (filter == null) {
            return;
        }
        this.filter = filter;
        if (persistent) {
            filter.saveToPreferences(ValnorelApp.getInstance().getPreferences());
        }
    }
}
