/*
 * Writes a call log record when a call disconnects. It asks ContactCache for the caller's contact
 * details and, once they arrive, builds a CallRecord from the call, its audio channel statistics
 * and the contact entry, then queues the record on a CallLogWriter. A record is skipped when the
 * call id matches the last one logged, so repeated completions for the same call add no
 * duplicates. Other call events are ignored.
 */
package valnorel;

import android.content.Context;

import com.we.kall.R;

public class CallLogLogger implements CallRegistry.CallListener {
    private final CallLogWriter callLogStore = new CallLogWriter();
    private final Context context;
    /**
     * Id of the most recently logged call; only this one id is remembered.
     */
    private String lastCallId;

    public void onCallListChanged(CallRegistry callRegistry) {
    }

    CallLogLogger(Context context) {
        this.context = context;
    }

    public void onIncomingCall(Call2 call2) {
    }

    public void onCallStarted(Call2 call2) {
    }

    public void onCallDisconnected(final Call2 call2) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CallLogLogger", "onDisconnect");
        }
        // Logging waits for the contact to load. Photo results are ignored, and only
        // onContactUpdated writes a record.
        ContactCache.getInstance(this.context).loadContact(call2, new ContactCache.ContactListener() {
            public void onPhotoLoaded(String str, ContactCache.ContactEntry contactEntry) {
            }

            public void onContactUpdated(String str, ContactCache.ContactEntry contactEntry) {
                if (SipStatus.isSipActive()) {
                    DebugLog.log("CallLogLogger", "onDisconnect - onContactInfoComplete");
                }
                if (CallLogLogger.this.shouldLogCall(call2)) {
                    CallRecord createCallLogEntry = CallLogLogger.this.createCallLogEntry(call2, contactEntry);
                    if (SipStatus.isSipAvailable()) {
                        DebugLog.log("CallLogLogger", "onDisconnect - onContactInfoComplete add call to be logged");
                    }
                    CallLogLogger.this.callLogStore.enqueueInsert(createCallLogEntry);
                }
            }
        });
    }

    /**
     * Rejects only an immediate repeat: ids A, A, B, A give true, false, true, true. Accepting an
     * id also records it as the last one.
     */
    private boolean shouldLogCall(Call2 call2) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CallLogLogger", DebugLog.format("shouldLogCall - \nlastCallId=%s \ncall.getId()=%s", this.lastCallId, call2.getId()));
        }
        if (call2.getId().equals(this.lastCallId)) {
            return false;
        }
        this.lastCallId = call2.getId();
        return true;
    }

    private String getNumberOrUnknown(Call2 call2) {
        String number = call2.getNumber();
        // A null or empty number is replaced by the localized unknown string.
        return (number == null || number.equals("")) ? this.context.getString(R.string.unknown) : number;
    }

    private int getCallType(Call2 call2) {
        // A missed call (the test InCallPresenter2 uses for the missed-call notification) takes
        // precedence over answered state: 3 for a missed call, else 1 if answered, else 2.
        if (call2.shouldAutoDisconnect()) {
            return 3;
        }
        return call2.isAnswered() ? 1 : 2;
    }

    private String getDisplayName(Call2 call2) {
        String displayName = call2.getDisplayName();
        // Falls back to the number when the call has no display name.
        return displayName == null ? call2.getNumber() : displayName;
    }

    /**
     * The timestamp is taken when this runs, after the contact info arrived, not when the call
     * ended. A call with no account is stored with account id 0.
     */
    private CallRecord createCallLogEntry(Call2 call2, ContactCache.ContactEntry contactEntry) {
        long duration = call2.getDuration();
        String numberOrUnknown = getNumberOrUnknown(call2);
        int callType = getCallType(call2);
        String displayName = getDisplayName(call2);
        ChannelStatistics statistics = call2.getCallTimes().getChannel(ChannelType.E_CHANNEL_AUDIO).getStatistics();
        int totalPackets = statistics.getTotalPackets();
        // ratio rounded to two decimal places
        double percent = (float) statistics.getLostPackets() / totalPackets * 100.0F;
        // Example: 3 lost out of 200 packets is 1.5 percent, which rounds to 2 and is stored as
        // 0.02.
        double rounded = (int) (percent + 0.5);
        float f = (float) (rounded / 100.0);
        AccountUser account = call2.getAccount();
        int accountId = account != null ? account.getAccountId() : 0;
        String entryName = ProfileNameResolver.getEntryName(call2.getCallGroup());
        CallSource source = call2.getCallTimes().getChannel(ChannelType.E_CHANNEL_AUDIO).getSource();
        return new CallRecord(this.context, contactEntry, numberOrUnknown, callType, System.currentTimeMillis(), duration, f, entryName, accountId, source, call2.getCallTimes().getChannel(ChannelType.E_CHANNEL_AUDIO).getStatus(), displayName);
    }
}
