package com.valnorel.android.contacts.account;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * Which contacts the contact list shows: all, only starred ones, only those with a phone number,
 * or those of one account. Stored in the shared preferences and passed between screens as a
 * Parcelable.
 */
public final class ContactListFilter implements Parcelable {

    public static final int FILTER_TYPE_ALL_ACCOUNTS = -2;
    public static final int FILTER_TYPE_STARRED = -5;
    public static final int FILTER_TYPE_WITH_PHONE_NUMBERS_ONLY = -6;
    public static final int FILTER_TYPE_ACCOUNT = 0;

    private static final String KEY_FILTER_TYPE = "filter.type";
    private static final String KEY_ACCOUNT_NAME = "filter.accountName";
    private static final String KEY_ACCOUNT_TYPE = "filter.accountType";

    public final int filterType;
    public final String accountType;
    public final String accountName;

    public ContactListFilter(int filterType, String accountType, String accountName) {
        this.filterType = filterType;
        this.accountType = accountType;
        this.accountName = accountName;
    }

    public static ContactListFilter createFilterWithType(int filterType) {
        return new ContactListFilter(filterType, null, null);
    }

    public static ContactListFilter createAccountFilter(String accountType, String accountName) {
        return new ContactListFilter(FILTER_TYPE_ACCOUNT, accountType, accountName);
    }

    /**
     * The filter last saved with saveToPreferences; all accounts when none was saved.
     */
    public static ContactListFilter restoreDefaultPreferences(SharedPreferences prefs) {
        int filterType = prefs.getInt(KEY_FILTER_TYPE, FILTER_TYPE_ALL_ACCOUNTS);
        String accountName = prefs.getString(KEY_ACCOUNT_NAME, null);
        String accountType = prefs.getString(KEY_ACCOUNT_TYPE, null);
        if (filterType == FILTER_TYPE_ACCOUNT && TextUtils.isEmpty(accountName)) {
            filterType = FILTER_TYPE_ALL_ACCOUNTS;
        }
        return new ContactListFilter(filterType, accountType, accountName);
    }

    public void saveToPreferences(SharedPreferences prefs) {
        prefs.edit()
                .putInt(KEY_FILTER_TYPE, filterType)
                .putString(KEY_ACCOUNT_NAME, accountName)
                .putString(KEY_ACCOUNT_TYPE, accountType)
                .apply();
    }

    /**
     * Selection on ContactsContract.Contacts for this filter; null shows every contact. The
     * account filter matches contacts that have a raw contact in the account.
     */
    public String getSelection() {
        switch (filterType) {
            case FILTER_TYPE_STARRED:
                return ContactsContract.Contacts.STARRED + " != 0";
            case FILTER_TYPE_WITH_PHONE_NUMBERS_ONLY:
                return ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1";
            case FILTER_TYPE_ACCOUNT:
                return ContactsContract.Contacts._ID + " IN (SELECT " + ContactsContract.RawContacts.CONTACT_ID
                        + " FROM raw_contacts WHERE " + ContactsContract.RawContacts.ACCOUNT_TYPE + " = ? AND "
                        + ContactsContract.RawContacts.ACCOUNT_NAME + " = ?)";
            default:
                return null;
        }
    }

    public String[] getSelectionArgs() {
        if (filterType == FILTER_TYPE_ACCOUNT) {
            return new String[]{accountType == null ? "" : accountType, accountName};
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ContactListFilter)) {
            return false;
        }
        ContactListFilter filter = (ContactListFilter) other;
        return filterType == filter.filterType
                && TextUtils.equals(accountType, filter.accountType)
                && TextUtils.equals(accountName, filter.accountName);
    }

    @Override
    public int hashCode() {
        int result = filterType;
        result = 31 * result + (accountType == null ? 0 : accountType.hashCode());
        return 31 * result + (accountName == null ? 0 : accountName.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(filterType);
        dest.writeString(accountType);
        dest.writeString(accountName);
    }

    public static final Creator<ContactListFilter> CREATOR = new Creator<ContactListFilter>() {
        @Override
        public ContactListFilter createFromParcel(Parcel source) {
            return new ContactListFilter(source.readInt(), source.readString(), source.readString());
        }

        @Override
        public ContactListFilter[] newArray(int size) {
            return new ContactListFilter[size];
        }
    };
}
