/*
 * Turns Android vendor-specific headset intents into events and acts on them. parseEvent takes the
 * argument array and command type from the intent extras, splits the event name from the remaining
 * arguments, and builds an event through EventFactory. handleIntent passes button events to the
 * handler registered on the host and asks the host to start audio on DON. When SIP is available it
 * also logs the parsed event.
 */
package valnorel;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventHandler {
    private final BluetoothHeadsetManager host;
    private final ButtonHandlerPlantronics handler;

    public EventHandler(BluetoothHeadsetManager host) {
        this.host = host;
        handler = (ButtonHandlerPlantronics) host.setButtonHandler(new ButtonHandlerPlantronics());
    }

    public void handleIntent(Intent intent) {
        HeadsetEvent event = parseEvent(intent);
        if (event == null) {
            return;
        }

        // Only BUTTON and DON trigger an action; every other type is just logged.
        switch (event.eventType) {
            case BUTTON:
                // The cast holds because eventType BUTTON comes from the same name that made
                // EventFactory build a ButtonEvent.
                final ButtonEvent buttonEvent = (ButtonEvent) event;
                handler.handleButtonEvent(buttonEvent);
                break;
            case DON:
                host.startAudio();
                break;
        }

        if (SipStatus.isSipAvailable()) {
            DebugLog.log("PlantronicsEventHandler", "handleEvent: " + event);
        }
    }

    private HeadsetEvent parseEvent(Intent intent) {
        Bundle intentExtras = intent.getExtras();
        // An intent without extras yields null, and handleIntent returns without doing anything.
        if (intentExtras == null) {
            return null;
        }

        final Object[] args = (Object[]) intentExtras
                .get("android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_ARGS");
        final String eventName = extractMessage(args);
        // A missing command type extra is passed on as -1.
        final int cmdType = intentExtras.getInt(
                "android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_CMD_TYPE", -1);
        final List arguments = extractArguments(args);

        return EventFactory.create(eventName, cmdType, arguments);
    }

    private String extractMessage(Object[] args) {
        String eventName = "";
        // The name stays empty when the array is null or empty or its first element is not a
        // String; an empty name resolves to UNKNOWN.
        if (args != null && args.length > 0) {
            if (args[0] instanceof String) {
                eventName = (String) args[0];
            }
        } else if (SipStatus.isSipAvailable()) {
            DebugLog.log("PlantronicsEventHandler", "generateMessageFromEvent: args is null or empty");
        }
        return eventName;
    }

    private List extractArguments(Object[] args) {
        if (args == null) {
            return new ArrayList<>();
        }
        // Index 0 is the event name, so a one-element array yields no arguments. The copy into a
        // new ArrayList detaches the result from the array.
        if (args.length <= 1) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(args).subList(1, args.length));
    }
}
