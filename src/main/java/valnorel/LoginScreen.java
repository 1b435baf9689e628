package valnorel;

import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A class which holds all the custom login screen xml definitions
 */
@Root(name = "login_screen", strict = false)
public class LoginScreen {

    /**
     * Has no XML annotation, so parsing never fills it. It changes only through setLoginSettings.
     */
    private ServerList loginSettings = new ServerList();

    /**
     * Starts as an empty instance, so an absent views or options element leaves a usable object
     * instead of null.
     */
    @Element(name = "views", required = false)
    private ViewList views = new ViewList();

    @Element(name = "options", required = false)
    private LayoutOptions options = new LayoutOptions();

    /**
     * Gets the views.
     *
     * @return Value of views.
     */
    public ViewList getViews() {
        return views;
    }

    /**
     * Getter
     * @return value of loginSettings
     */

    public ServerList getLoginSettings() {
        return loginSettings;
    }

    /**
     * Setter
     * @param loginSettings new value of loginSettings
     */

    public void setLoginSettings(ServerList loginSettings) {
        this.loginSettings = loginSettings;
    }

    /**
     * Getter for the LayoutOptions
     * @return options object value
     */

    public LayoutOptions getOptions() {
        return options;
    }

    /**
     * Getter for the LayoutOptions values
     * @return options object values as a map
     */

    public Map<String, String> getOptionsMap() {
        return options.getValues();
    }
}
