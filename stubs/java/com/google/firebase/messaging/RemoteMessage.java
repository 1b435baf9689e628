// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging); no Firebase here, nothing is delivered.
package com.google.firebase.messaging;

/**
 * One push message and the time the server sent it.
 */
public class RemoteMessage {
    private final long sentTime;

    public RemoteMessage(long sentTime) {
        this.sentTime = sentTime;
    }

    /**
     * Milliseconds since the epoch at which the message was sent.
     */
    public long getSentTime() {
        return sentTime;
    }
}
