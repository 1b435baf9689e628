/*
 * Sends a list of codec entries through a Parcel as a count followed by nine values per entry.
 * readFromParcel rebuilds each entry as a GeneralCodec bound to a new CodecTable and appends it
 * through addEntry. writeToParcel reads the same nine fields from each OrderedItem in the same
 * order. The list is shared directly with callers of the list constructor and of getList.
 */
package com.valnorel.android.context.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

import valnorel.AccountCodec;
import valnorel.CodecTable;
import valnorel.GeneralCodec;
import valnorel.OrderedItem;
import valnorel.ParcelEntryCreator;

public class ParcelEntry implements Parcelable {

    private ArrayList<OrderedItem> list = new ArrayList<>();

    public ParcelEntry() {
    }

    public ParcelEntry(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // Entries are appended to whatever the list already holds. With a count of 2, the loop
        // reads two groups of nine values.
        int listSize = in.readInt();

        for (int i = 0; i < listSize; i++) {
            CodecTable codecTable = new CodecTable();
            GeneralCodec codecEntry = new GeneralCodec(Objects.requireNonNull(codecTable));
            codecEntry.id = in.readInt();
            codecEntry.accountId = in.readInt();
            codecEntry.name = in.readString();
            codecEntry.address = in.readString();
            codecEntry.isActive = in.readInt() == 1;
            codecEntry.hidden = in.readInt() == 1;
            codecEntry.order = in.readInt();
            codecEntry.sequence = in.readInt();
            codecEntry.displayName = in.readString();
            addEntry(codecEntry);
        }
    }

    /**
     * Keeps the given list object itself, so later changes the caller makes to it show up here and
     * in writeToParcel.
     */
    public ParcelEntry(ArrayList<OrderedItem> list) {
        this.list = list;
    }

    public void addEntry(AccountCodec s) {
        list.add(s);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        int listSize = list.size();
        dest.writeInt(listSize);

        for (int i = 0; i < listSize; i++) {
            OrderedItem s = list.get(i);
            dest.writeInt(s.id);
            dest.writeInt(s.accountId);
            dest.writeString(s.name);
            dest.writeString(s.address);
            dest.writeInt(s.isActive ? 1 : 0);
            dest.writeInt(s.hidden ? 1 : 0);
            dest.writeInt(s.order);
            dest.writeInt(s.sequence);
            dest.writeString(s.displayName);
        }
    }

    public ArrayList<OrderedItem> getList() {
        return list;
    }

    /**
     * Android reads this field by name to rebuild instances, and the work is delegated to
     * ParcelEntryCreator.
     */
    public static final Parcelable.Creator<ParcelEntry> CREATOR = new ParcelEntryCreator();
}
