/*
 * Headset button event that reads the button from the first argument and the click action from the
 * second. Each defaults to OTHER when the argument is absent or not an Integer. The field
 * initializers run after the superclass constructor has stored the argument list, which is why the
 * readers can see it.
 */
package valnorel;

import java.util.List;

public class ButtonEvent extends HeadsetEvent {
    public HeadsetButton buttonType = readButtonType();
    public ClickType buttonAction = readButtonAction();

    ButtonEvent(String eventName, int cmdType, List arguments) {
        super(eventName, cmdType, arguments);
    }

    @Override
    protected String extraDescription() {
        return "\nButton type: " + buttonType + "\nButton action: " + buttonAction;
    }

    /**
     * Needs at least two arguments, because index 0 holds the button.
     */
    private ClickType readButtonAction() {
        if (arguments != null && arguments.size() > 1) {
            Object buttonAction = arguments.get(1);
            if (buttonAction instanceof Integer) {
                this.buttonAction = ClickType.fromCode((int) buttonAction);
                return this.buttonAction;
            }
        }
        return ClickType.OTHER;
    }

    private HeadsetButton readButtonType() {
        if (arguments != null && !arguments.isEmpty()) {
            Object buttonType = arguments.get(0);
            if (buttonType instanceof Integer) {
                this.buttonType = HeadsetButton.fromCode((int) buttonType);
                return this.buttonType;
            }
        }
        return HeadsetButton.OTHER;
    }
}
