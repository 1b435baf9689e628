package valnorel;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends DTMF tones one at a time. A queued tone is sent only after the previous one reports
 * completion through onToneDone.
 */
public abstract class DTMFSender {
    private final Object lock;

    private final LinkedBlockingQueue<Character> pendingTones;

    protected final SipStackContext engine;

    DTMFSender(SipStackContext sipStack) {
        lock = new Object();

        pendingTones = new LinkedBlockingQueue<>();

        engine = sipStack;
    }

    /**
     * The head of the queue is the tone currently playing. A tone is sent at once only when
     * nothing is queued. put never blocks on this unbounded queue.
     */
    public void enqueue(final char symbol) throws InterruptedException, SettingsException {
        synchronized (lock) {
            // if no tone is pending, send this one right away
            if(pendingTones.isEmpty()) {
                sendTone(symbol);
            }

            // add the tone to the pending
            pendingTones.put(symbol);
        }
    }

    /**
     * Drops the finished tone and sends the next one, which stays at the head until its own
     * completion.
     */
    public void onToneDone() throws SettingsException {
        synchronized (lock) {
            // remove the current pending tone
            pendingTones.poll();

            // if no more tones just return
            if (pendingTones.isEmpty())
                return;

            // peek a new tone and send it
            Character c = pendingTones.peek();

            // if not null, send the tone
            if (c != null) {
                sendTone(c);
            }
        }
    }

    public void clearPending() {
        synchronized (lock) {
            pendingTones.clear();
        }
    }

    /**
     * Only E_DTMF_MEDIA_INBAND selects inband sending. Every other mode is sent out of band.
     * dtmfMode must not be null.
     */
    public static DTMFSender create(SipStackContext sipStack, DtmfMode dtmfMode) {
        if(dtmfMode.equals(DtmfMode.E_DTMF_MEDIA_INBAND)) {
            return new InbandDTMFSender(sipStack);
        }

        return new OutbandDTMFSender(sipStack);
    }

    protected abstract void sendTone(char symbol) throws SettingsException;
}
