package com.valnorel.android.msg.transaction;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is the model class used to pass a SIP message
 * between components as a Parcelable.
 */

public class SipMessage implements Parcelable {

    /** the Account user id */
    public int userId;

    /** message type */
    public int messageType;

    /** the message sender address */
    public String address;

    /** the contact name */
    public String contactName;

    /** the actual message body */
    public String body;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field must change both methods together, or values land in the wrong fields.
     */
    private SipMessage(Parcel source){
        userId = source.readInt();
        messageType = source.readInt();
        address = source.readString();
        contactName = source.readString();
        body = source.readString();
    }

    /** Default constructor */
    public SipMessage() {}

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeInt(messageType);
        dest.writeString(address);
        dest.writeString(contactName);
        dest.writeString(body);
    }

    /**
     * Parcelable requires this public static CREATOR field. The framework finds it by reflection,
     * so it looks unused but must not be removed or renamed.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static final Creator<SipMessage> CREATOR = new Creator<SipMessage>() {
        @Override
        public SipMessage createFromParcel(Parcel source) {
            return new SipMessage(source);
        }

        @Override
        public SipMessage[] newArray(int size) {
            return new SipMessage[size];
        }
    };
}
