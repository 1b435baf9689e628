/*
 * Base headset event that resolves the name and command number into EventType and CommandType and
 * keeps the argument list. toString prints these and then appends whatever extraDescription a
 * subclass returns.
 */
package valnorel;

import java.util.Arrays;
import java.util.List;

public class HeadsetEvent {
    public EventType eventType;
    public CommandType commandType;
    public List arguments;

    HeadsetEvent(String eventName, int cmdType, List arguments) {
        this.eventType = EventType.fromCode(eventName);
        this.commandType = CommandType.fromCode(cmdType);
        this.arguments = arguments;
    }

    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("Plantronics event: ");
        builder.append(eventType.toString());
        builder.append("\n");
        builder.append("Command type: ");
        builder.append(commandType.toString());
        // This requires a non-null list; EventHandler.extractArguments returns a list on every
        // path.
        if (!arguments.isEmpty()) {
            builder.append("\n");
            builder.append("Arguments: ");
            builder.append(Arrays.toString(arguments.toArray()));
        }

        final String extraDescription = extraDescription();
        // The base class returns an empty string here, so plain events get no extra section.
        if (extraDescription != null && !extraDescription.isEmpty()) {
            builder.append("\n ");
            builder.append(extraDescription);
        }

        return builder.toString();
    }

    protected String extraDescription() {
        return "";
    }
}
