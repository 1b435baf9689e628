/*
 * DTMFSender variant that sends each tone out of band on the registry's active call, passing that
 * call's string id parsed as an int.
 */
package valnorel;

public class OutbandDTMFSender extends DTMFSender {

    OutbandDTMFSender(SipStackContext sipStack) {
        super(sipStack);
    }

    @Override
    protected void sendTone(char symbol) throws SettingsException {
        // With no active call the tone is not sent, yet DTMFSender still keeps it queued.
        Call2 call2 = CallRegistry.getInstance().getActiveCall();
        if (call2 != null) {
            int callId = Integer.parseInt(call2.getId());
            engine.onStringBy(callId, DomainValidator.toDtmfTone(symbol));
        }
    }

    @Override
    public String toString() {
        return "OutbandDTMFSender{}";
    }
}
