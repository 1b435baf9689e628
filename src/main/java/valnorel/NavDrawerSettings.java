package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Holds the <code>nav-drawer.settings</code> node definitions.
 */
@Root(name = "nav-drawer.settings", strict = false)
public class NavDrawerSettings {

    /**
     * Each entry is the raw text for one settings section and is null when its element is missing.
     * The connectivity and video entries here are plain strings, separate from the
     * nav-drawer.settings.connectivity and nav-drawer.settings.video elements that UiConfig maps.
     */
    @Element(name = "accounts", required = false)
    private String accounts;

    @Element(name = "audio", required = false)
    private String audio;

    @Element(name = "video", required = false)
    private String video;

    @Element(name = "connectivity", required = false)
    private String connectivity;

    @Element(name = "customize", required = false)
    private String customize;

    @Element(name = "contacts", required = false)
    private String contacts;

    @Element(name = "calls", required = false)
    private String calls;

    @Element(name = "advanced", required = false)
    private String advanced;

    /**
     * Gets the accounts.
     *
     * @return Value of accounts.
     */
    public String getAccounts() {
        return accounts;
    }

    /**
     * Gets the audio.
     *
     * @return Value of audio.
     */
    public String getAudio() {
        return audio;
    }

    /**
     * Gets the video.
     *
     * @return Value of video.
     */
    public String getVideo() {
        return video;
    }

    /**
     * Gets the connectivity.
     *
     * @return Value of connectivity.
     */
    public String getConnectivity() {
        return connectivity;
    }

    /**
     * Gets the customize.
     *
     * @return Value of customize.
     */
    public String getCustomize() {
        return customize;
    }

    /**
     * Gets the contacts.
     *
     * @return Value of contacts.
     */
    public String getContacts() {
        return contacts;
    }

    /**
     * Gets the calls.
     *
     * @return Value of calls.
     */
    public String getCalls() {
        return calls;
    }

    /**
     * Gets the advanced.
     *
     * @return Value of advanced.
     */
    public String getAdvanced() {
        return advanced;
    }
}
