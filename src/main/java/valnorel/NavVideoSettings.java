/*
 * Maps the nav-drawer.settings.video element into three optional strings, each null when its tag
 * is missing.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "nav-drawer.settings.video", strict = false)
public class NavVideoSettings {

    @Element(name = "always-offer-video", required = false)
    private String alwaysOfferVideo;

    @Element(name = "auto-enable-speaker", required = false)
    private String autoEnableSpeaker;

    /**
     * Kept as raw text; no list of options is parsed from it here.
     */
    @Element(name = "capture-options", required = false)
    private String captureOptions;

    public String getAlwaysOfferVideo() {
        return alwaysOfferVideo;
    }

    public String getAutoEnableSpeaker() {
        return autoEnableSpeaker;
    }

    public String getCaptureOptions() {
        return captureOptions;
    }
}
