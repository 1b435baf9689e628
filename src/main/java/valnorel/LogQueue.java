package valnorel;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Bounded buffer of 500 messages by default that drops the oldest entry when full instead of
 * refusing the new one.
 */
public final class LogQueue extends LinkedBlockingDeque implements LogSink {

    public LogQueue() {
        this(500);
    }

    public LogQueue(int capacity) {
        super(capacity);
    }

    @Override
    public void log(String tag, String message) {
    }

    @Override
    public boolean offer(Object message) {
        // Every element must be a LogMessage; anything else throws ClassCastException.
        return addMessage((LogMessage) message);
    }

    @Override
    public String exportLog() {
        StringBuilder sb = new StringBuilder();
        Iterator iterator = iterator();

        while (iterator.hasNext()) {
            LogMessage message = (LogMessage) iterator.next();
            sb.append(message.toJson());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Adds a message to the queue and if there is no room, removes the oldest one and tries again
     *
     * @param message the message to be added
     * @return if a message was successfully added
     */
    public boolean addMessage(LogMessage message) {

        boolean isAdded = super.offer(message);

        if (!isAdded) {
            try {
                // take removes the head, which is the oldest message because offer appends at the
                // tail.
                take();
                isAdded = super.offer(message);
            } catch (InterruptedException e) {
                return false;
            }
        }

        return isAdded;
    }
}
