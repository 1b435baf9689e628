/*
 * Moves a snapshot of local stream statistics through a Parcel: ten long counters for bytes,
 * packets, jitter-buffer and round-trip figures, then two int current values. writeToParcel and
 * readFromParcel walk the fields in the same order. A Parcel stores only values and no names, so
 * any field that is added or moved must change both methods together. Incoming data arrives
 * through CREATOR, which calls the Parcel constructor, which calls readFromParcel.
 */
package com.valnorel.android.context.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import valnorel.InputStatistics;

public class NetworkStatisticParcel extends InputStatistics implements Parcelable {

    public NetworkStatisticParcel() {
    }

    public NetworkStatisticParcel(Parcel in) {
        this.readFromParcel(in);
    }

    @Override public int describeContents() {
        return 0;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override public void writeToParcel(Parcel dest, int flags) {
        // Longs are written first and the two ints last. Reading any slot with a different width
        // would shift every later value.
        dest.writeLong(bytesSent);
        dest.writeLong(bytesReceived);

        dest.writeLong(packetsSent);
        dest.writeLong(packetsReceived);
        dest.writeLong(packetsLost);

        dest.writeLong(jitterBufferMinMs);
        dest.writeLong(jitterBufferMaxMs);
        dest.writeLong(jitterBufferAvgMs);

        dest.writeLong(roundtripMinMs);
        dest.writeLong(roundtripAvgMs);

        dest.writeInt(currentInputLossPermill);
        dest.writeInt(currentInputJitterMs);
    }

    public void readFromParcel(Parcel in) {
        bytesSent = in.readLong();
        bytesReceived = in.readLong();

        packetsSent = in.readLong();
        packetsReceived = in.readLong();
        packetsLost = in.readLong();

        jitterBufferMinMs = in.readLong();
        jitterBufferMaxMs = in.readLong();
        jitterBufferAvgMs = in.readLong();

        roundtripMinMs = in.readLong();
        roundtripAvgMs = in.readLong();

        currentInputLossPermill = in.readInt();
        currentInputJitterMs = in.readInt();
    }

    /**
     * The warning is unchecked because the Creator is raw. Android locates CREATOR by name to
     * rebuild instances and typed arrays.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<NetworkStatisticParcel> CREATOR = new Parcelable.Creator() {
        @Override public Object createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        @Override public Object[] newArray(int i) {
            return newParcelArray(i);
        }

        public NetworkStatisticParcel parseParcel(Parcel in) {
            return new NetworkStatisticParcel(in);
        }

        public NetworkStatisticParcel[] newParcelArray(int size) {
            return new NetworkStatisticParcel[size];
        }
    };
}
