package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Holds the application push node.
 */
@Root(name = "application.push", strict = false)
public class PushConfig {

    /**
     * Raw text of use-custom-push, or null when the element is absent. It is not converted to a
     * boolean here.
     */
    @Element(name = "use-custom-push", required = false)
    private String useCustomPush;

    public PushConfig() {
    }

    /**
     * Gets the useCustomPush.
     *
     * @return Value of useCustomPush.
     */
    public String getUseCustomPush() {
        return useCustomPush;
    }
}
