/*
 * DTMFSender variant that sends each queued tone in-band through the engine. It swallows
 * SettingsException, so enqueue and onToneDone never receive that exception from this sender.
 */
package valnorel;

public class InbandDTMFSender extends DTMFSender {

    InbandDTMFSender(SipStackContext sipStack) {
        super(sipStack);
    }

    @Override
    protected void sendTone(char symbol) {

        try {
            engine.sendInbandDtmf(DomainValidator.toDtmfTone(symbol));
        } catch (SettingsException ignored) {
        }
    }

    @Override
    public String toString() {
        return "InbandDTMFSender{}";
    }
}
