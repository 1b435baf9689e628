/*
 * Transfers remote-side stream statistics through a Parcel as three ints followed by one long
 * timestamp. The Parcel constructor calls readFromParcel, which must match the order in
 * writeToParcel exactly, since the values carry no names.
 */
package com.valnorel.android.context.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import valnorel.OutputStatistics;

public class RemoteNetworkStatisticsDataParcel extends OutputStatistics implements Parcelable {

    public RemoteNetworkStatisticsDataParcel() {
    }

    public RemoteNetworkStatisticsDataParcel(Parcel in) {
        readFromParcel(in);
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The timestamp is the only long and goes last. Writing it with another width or in another
     * position would misalign the read.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(packetCount);
        dest.writeInt(currentPacketsLostPermil);
        dest.writeInt(currentRoundtripTimeMs);
        dest.writeLong(timestampMs);
    }

    public void readFromParcel(Parcel in) {
        packetCount = in.readInt();
        currentPacketsLostPermil = in.readInt();
        currentRoundtripTimeMs = in.readInt();
        timestampMs = in.readLong();
    }

    /**
     * Android finds this field by name when it unparcels. The raw Creator forwards to typed
     * helpers that build instances and arrays.
     */
    public static final Parcelable.Creator<RemoteNetworkStatisticsDataParcel> CREATOR = new Parcelable.Creator() {
        @Override public Object createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        @Override public Object[] newArray(int i) {
            return newParcelArray(i);
        }

        public RemoteNetworkStatisticsDataParcel parseParcel(Parcel in) {
            return new RemoteNetworkStatisticsDataParcel(in);
        }

        public RemoteNetworkStatisticsDataParcel[] newParcelArray(int size) {
            return new RemoteNetworkStatisticsDataParcel[size];
        }
    };
}
