/*
 * Parcelable.Creator for ParcelEntry. createFromParcel builds an entry through ParcelEntry's
 * Parcel constructor, and newArray returns a typed ParcelEntry array of the requested size.
 */
package valnorel;

import android.os.Parcel;
import android.os.Parcelable;

import com.valnorel.android.context.database.model.ParcelEntry;

public final class ParcelEntryCreator implements Parcelable.Creator
{
    public ParcelEntry parseEntry(Parcel parcel)
    {
        return new ParcelEntry(parcel);
    }

    public ParcelEntry[] newEntryArray(int size)
    {
        return new ParcelEntry[size];
    }

    @Override
    public Object[] newArray(int size) {
        return this.newEntryArray(size);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return this.parseEntry(source);
    }
}
