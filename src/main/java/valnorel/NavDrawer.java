package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A class which holds all the nav-drawer xml definitions.
 */
@Root(name = "nav-drawer", strict = false)
public class NavDrawer {

    /**
     * One raw string per drawer entry, null when absent. settings here is a plain text element,
     * unrelated to the nav-drawer.settings element that UiConfig maps to NavDrawerSettings.
     */
    @Element(name = "follow-us", required = false)
    private String followUs;
    @Element(name = "premium-features", required = false)
    private String premiumFeatures;
    @Element(name = "settings", required = false)
    private String settings;
    @Element(name = "call-recording", required = false)
    private String callRecording;
    @Element(name = "about", required = false)
    private String about;

    /**
     * Gets the followUs.
     *
     * @return Value of followUs.
     */
    public String getFollowUs() {
        return followUs;
    }

    /**
     * Gets the premiumFeatures.
     *
     * @return Value of premiumFeatures.
     */
    public String getPremiumFeatures() {
        return premiumFeatures;
    }

    /**
     * Gets the settings.
     *
     * @return Value of settings.
     */
    public String getSettings() {
        return settings;
    }

    /**
     * Gets the callRecording.
     *
     * @return Value of callRecording.
     */
    public String getCallRecording() {
        return callRecording;
    }

    /**
     * Gets the about.
     *
     * @return Value of about.
     */
    public String getAbout() {
        return about;
    }
}
