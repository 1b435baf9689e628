/*
 * Converts account number-rewriting settings between three forms: the NumberPrefixTable model,
 * this Parcelable subclass, and the flat Parcel layout. Data comes in through the
 * NumberPrefixTable constructor or readFromParcel. It goes out through writeToParcel, or through
 * toModel, which copies each of the six fields back into a new NumberPrefixTable.
 */
package com.valnorel.android.context.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import valnorel.AccountRewriteSettings;
import valnorel.NumberPrefixTable;

/**
 * Parcelable form of AccountRewriteSettings. It converts to and from NumberPrefixTable so the
 * settings can cross a Parcel.
 */
public class NumberRewritingParcel extends AccountRewriteSettings implements Parcelable {

    public NumberRewritingParcel() {
    }

    public NumberRewritingParcel(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies field by field through the model's getters, and toModel does the reverse. A field
     * added here must be added there too.
     */
    public NumberRewritingParcel(NumberPrefixTable data) {
        accountId = data.getAccountId();
        rewriteIncoming = data.isRewriteIncoming();
        numberRewritingPattern = data.getNumberRewritingPattern();
        rewriteOutgoing = data.isRewriteOutgoing();
        numberRewritingCountry = data.getNumberRewritingCountry();
        numberRewritingPrefix = data.getNumberRewritingPrefix();
    }

    /**
     * Booleans arrive as ints, and only the value 1 reads as true. A string comes back null when
     * null was written.
     */
    public void readFromParcel(Parcel in) {
        accountId = in.readInt();
        rewriteIncoming = in.readInt() == 1;
        numberRewritingPattern = in.readString();
        rewriteOutgoing = in.readInt() == 1;
        numberRewritingCountry = in.readString();
        numberRewritingPrefix = in.readString();
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The order is accountId, incoming flag, pattern, outgoing flag, country, prefix, and
     * readFromParcel depends on exactly this sequence. For example, rewriteIncoming true and
     * rewriteOutgoing false put 1 and 0 into the second and fourth slots.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(accountId);
        dest.writeInt(rewriteIncoming ? 1 : 0);
        dest.writeString(numberRewritingPattern);
        dest.writeInt(rewriteOutgoing ? 1 : 0);
        dest.writeString(numberRewritingCountry);
        dest.writeString(numberRewritingPrefix);
    }

    public NumberPrefixTable toModel() {
        NumberPrefixTable data = new NumberPrefixTable();
        data.setAccountId(accountId);
        data.setRewriteIncoming(rewriteIncoming);
        data.setNumberRewritingPattern(numberRewritingPattern);
        data.setRewriteOutgoing(rewriteOutgoing);
        data.setNumberRewritingCountry(numberRewritingCountry);
        data.setNumberRewritingPrefix(numberRewritingPrefix);
        return data;
    }

    public static final Parcelable.Creator<NumberRewritingParcel> CREATOR = new Parcelable.Creator() {
        @Override public Object createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        @Override public Object[] newArray(int i) {
            return newParcelArray(i);
        }

        public NumberRewritingParcel parseParcel(Parcel in) {
            return new NumberRewritingParcel(in);
        }

        public NumberRewritingParcel[] newParcelArray(int size) {
            return new NumberRewritingParcel[size];
        }
    };
}
