/*
 * Maps the five optional children of an application element to strings, each left null when its
 * tag is absent. Simple XML fills the private fields by reflection, so the getters only return
 * what was parsed.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Mapped both under android and directly under valnorel-config, as two independent instances.
 */
@Root(name = "application", strict = false)
public class ApplicationConfig {

    /**
     * Kept as text; no date format is parsed or checked here.
     */
    @Element(name = "expiration-date", required = false)
    private String expirationDate;

    @Element(name = "home-folder", required = false)
    private String homeFolder;

    /**
     * The flag fields stay strings rather than booleans, so reading them as true or false is left
     * to the caller.
     */
    @Element(name = "show-service-notification", required = false)
    private String showServiceNotification;

    @Element(name = "start-with-android", required = false)
    private String startWithAndroid;

    @Element(name = "use-global-ringtone", required = false)
    private String useGlobalRingtone;

    public ApplicationConfig() {
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getHomeFolder() {
        return homeFolder;
    }

    public String getShowServiceNotification() {
        return showServiceNotification;
    }

    public String getStartWithAndroid() {
        return startWithAndroid;
    }

    public String getUseGlobalRingtone() {
        return useGlobalRingtone;
    }
}
