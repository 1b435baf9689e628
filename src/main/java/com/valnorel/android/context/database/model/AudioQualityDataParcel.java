/*
 * Carries one AudioQualityData record across an Android Parcel as four ints: packet loss, jitter,
 * latency and MOS. An instance is built by copying an existing AudioQualityData through its
 * getters or by reading a Parcel. writeToParcel and readFromParcel must keep the same field order,
 * because a Parcel holds values by position only.
 */
package com.valnorel.android.context.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import valnorel.AudioQualityData;

public class AudioQualityDataParcel extends AudioQualityData implements Parcelable {

    public AudioQualityDataParcel() {
    }

    public AudioQualityDataParcel(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies the four int values through the source's getters, so later changes to data do not
     * reach this object.
     */
    public AudioQualityDataParcel(AudioQualityData data) {
        this.packetLoss = data.getPacketLoss();
        this.jitter = data.getJitter();
        this.latency = data.getLatency();
        this.mos = data.getMos();
    }

    public void readFromParcel(Parcel in) {
        packetLoss = in.readInt();
        jitter = in.readInt();
        latency = in.readInt();
        mos = in.readInt();
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel arg0, int arg1) {
        arg0.writeInt(packetLoss);
        arg0.writeInt(jitter);
        arg0.writeInt(latency);
        arg0.writeInt(mos);
    }

    /**
     * Android finds this field by name when unparceling. The raw Creator forwards to the typed
     * helpers below, which build one instance or an array.
     */
    public static final Parcelable.Creator<AudioQualityDataParcel> CREATOR = new Parcelable.Creator() {
        @Override public Object createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        @Override public Object[] newArray(int i) {
            return newParcelArray(i);
        }

        public AudioQualityDataParcel parseParcel(Parcel in) {
            return new AudioQualityDataParcel(in);
        }

        public AudioQualityDataParcel[] newParcelArray(int size) {
            return new AudioQualityDataParcel[size];
        }
    };
}
