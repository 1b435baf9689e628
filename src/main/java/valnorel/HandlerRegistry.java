/*
 * Singleton that routes numbered events to Android Handlers. register appends a Registration to a
 * growable array. unregister removes the first equal entry and shifts later ones left. onEvent
 * posts a Message with the event id and data to every entry whose messageType matches. The public
 * instance methods are synchronized, so the array and its count change under one lock.
 */
package valnorel;

import android.os.Handler;
import android.os.Message;

public final class HandlerRegistry implements EventListener {

    private int capacity = 20;
    private Registration registrations[] = new Registration[capacity];
    private int currentIndex = 0;
    private static volatile HandlerRegistry instance;
    private static Object lock = new Object();

    private HandlerRegistry() {
    }

    public synchronized void register(Registration registration) {
        // Growth happens before the last slot is used: after 19 registrations currentIndex is 19,
        // so the 20th grows the array to 40 before writing slot 19.
        if (currentIndex + 1 == capacity) {
            grow();
        }

        appendRegistration(registration);
    }

    public synchronized void unregister(Registration registration) {
        if (registration == null) {
            return;
        }

        int registrationIndex = -1;
        int nullIndex = -1;
        boolean nullIndexIsFirst = false;
        for (int i = 0; i < registrations.length; i++) {
            if (registrations[i] == null && !nullIndexIsFirst) {
                nullIndex = i;
                nullIndexIsFirst = true;
            }

            if (registrationIndex < 0 && registrations[i] != null && registrations[i].equals(registration)) {
                registrations[i] = null;
                currentIndex--;
                registrationIndex = i;
            }
        }

        if (registrationIndex < 0) {
            return;
        }

        // Entries are kept packed from slot 0, so a match that lies past the first empty slot
        // found in the scan throws.
        if (registrationIndex > nullIndex && nullIndex > 0) {
            throw new IllegalStateException("The removed object must be before                                first null object in the array.");
        }

        if (nullIndex < 0) {
            nullIndex = registrations.length;
        }
        // Removing A from [A, B, C, null] gives nullIndex 3: B and C move down one slot and slot 2
        // is cleared, leaving [B, C, null, null].
        for (int i = registrationIndex; i < nullIndex; i++) {
            if (i + 1 != registrations.length) {
                registrations[i] = registrations[i + 1];
            }
        }

        registrations[nullIndex - 1] = null;
    }

    @Override
    public synchronized void onEvent(int eventId, Object data) {
        for (int i = 0; i < registrations.length; i++) {
            if (registrations[i] != null && registrations[i].messageType == eventId) {
                // The message is only queued on the handler's looper, so handlers run later on
                // their own thread rather than inside onEvent.
                Message message = Message.obtain(registrations[i].handler);
                message.what = eventId;
                message.obj = data;
                registrations[i].handler.sendMessage(message);
            }
        }
    }

    private void appendRegistration(Registration registration) {
        registrations[currentIndex] = registration;
        currentIndex++;
    }

    private void grow() {
        capacity = capacity + 20;
        Registration temp[] = new Registration[capacity];
        System.arraycopy(registrations, 0, temp, 0, registrations.length);
        registrations = temp;
    }

    public static HandlerRegistry getInstance() {
        // Double-checked locking; the volatile field makes an instance built inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HandlerRegistry();
                }
            }
        }

        return instance;
    }

    public static class Registration {
        public int messageType;
        public Handler handler;

        public Registration(int msgType, Handler handler) {
            if (handler == null) {
                throw new IllegalArgumentException("Handler must not be null.");
            }
            messageType = msgType;
            this.handler = handler;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Registration)) {
                return false;
            }
            Registration r = (Registration) o;
            // Two entries are equal when they share the event id and their handlers are equal,
            // which is how unregister finds an entry.
            return messageType == r.messageType && handler.equals(r.handler);
        }
    }
}
