/*
 * Chooses the event class by exact event name: BUTTON gives a ButtonEvent, AUDIO an AudioEvent,
 * and any other name, including empty, a plain HeadsetEvent.
 */
package valnorel;

import java.util.List;

public class EventFactory {
    public static HeadsetEvent create(String eventName, int cmdType, List arguments) {
        HeadsetEvent event;
        if (EventType.BUTTON.matches(eventName)) {
            event = new ButtonEvent(eventName, cmdType, arguments);
        } else if (EventType.AUDIO.matches(eventName)) {
            event = new AudioEvent(eventName, cmdType, arguments);
        } else {
            event = new HeadsetEvent(eventName, cmdType, arguments);
        }
        return event;
    }
}
