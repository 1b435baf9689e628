/*
 * Wraps a TLS certificate report in the AccountSettings2 shape so it can cross a Parcel, reusing
 * the inherited fields as certificate slots. Getters such as getSubject and getIssuer read those
 * slots back under certificate names. writeToParcel, readFromParcel and the copy constructor all
 * move the same eight fields, ending with the raw certificate bytes.
 */
package com.valnorel.android.context.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import valnorel.AccountSettings2;

public class TLSCertInfoModelParcel extends AccountSettings2 implements Parcelable {

    public TLSCertInfoModelParcel() {
    }

    public TLSCertInfoModelParcel(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies the eight values through the source's getters. The byte array is assigned as getData
     * returns it.
     */
    public TLSCertInfoModelParcel(AccountSettings2 data) {
        priority = data.getPriority();
        password = data.getPassword();
        host = data.getHost();
        username = data.getUsername();
        realm = data.getRealm();
        displayName = data.getDisplayName();
        token = data.getToken();
        this.data = data.getData();
    }

    /**
     * The certificate's view of the engine's TLS error report, which fills the inherited fields in
     * its own order: error mask, subject, issuer, valid from, valid until, expected name (the
     * display name), token and the certificate bytes.
     */
    public int getErrorCodes() {
        return priority;
    }

    public String getSubject() {
        return password;
    }

    public String getIssuer() {
        return host;
    }

    /**
     * The validity start is kept in the inherited username slot, and getNotAfter below uses realm.
     */
    public String getNotBefore() {
        return username;
    }

    public String getNotAfter() {
        return realm;
    }

    public byte[] getCertData() {
        return data;
    }

    public void readFromParcel(Parcel in) {
        priority = in.readInt();
        password = in.readString();
        host = in.readString();
        username = in.readString();
        realm = in.readString();
        displayName = in.readString();
        token = in.readString();
        // readByteArray needs an array already sized to the stored length, so the length is read
        // first. For a 3-byte certificate, the int 3 comes before the array data.
        data = new byte[in.readInt()];
        in.readByteArray(data);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeString(password);
        dest.writeString(host);
        dest.writeString(username);
        dest.writeString(realm);
        dest.writeString(displayName);
        dest.writeString(token);

        // The explicit length lets readFromParcel allocate the array before reading into it.
        dest.writeInt(data.length);
        dest.writeByteArray(data);
    }

    public static final Parcelable.Creator<TLSCertInfoModelParcel> CREATOR = new Parcelable.Creator() {
        @Override public Object createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        @Override public Object[] newArray(int i) {
            return newParcelArray(i);
        }

        public TLSCertInfoModelParcel parseParcel(Parcel in) {
            return new TLSCertInfoModelParcel(in);
        }

        public TLSCertInfoModelParcel[] newParcelArray(int size) {
            return new TLSCertInfoModelParcel[size];
        }
    };
}
