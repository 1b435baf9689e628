/*
 * Holds one call's data in final fields set once by the constructor. The only value the
 * constructor transforms is the duration, which it takes in milliseconds and stores in seconds.
 */
package valnorel;

import android.content.Context;

public class CallRecord {
    public final Context context;

    public final ContactCache.ContactEntry account;
    public final String number;
    public final int callType;
    public final long timestamp;
    public final int durationSeconds;
    public final float quality;
    public final String codec;
    public final int accountId;
    public final CallSource direction;
    public final CallStatus status;
    public final String remoteName;

    public CallRecord(Context context, ContactCache.ContactEntry account, String number, int callType, long timestamp,
                      long durationMillis, float quality, String codec, int accountId, CallSource direction,
                      CallStatus status, String remoteName) {
        this.context = context;
        this.account = account;
        this.number = number;
        this.callType = callType;
        this.timestamp = timestamp;
        // Integer division truncates, so 1999 ms is stored as 1 second. The result is then
        // narrowed to int.
        this.durationSeconds = (int) (durationMillis / 1000);
        this.quality = quality;
        this.codec = codec;
        this.accountId = accountId;
        this.direction = direction;
        this.status = status;
        this.remoteName = remoteName;
    }
}
