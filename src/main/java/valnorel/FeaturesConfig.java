package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Contains all the <code>feature</code> node definitions.
 */
@Root(name = "features", strict = false)
public class FeaturesConfig {

    /**
     * Each feature flag is the raw element text and is null when the element is missing. Callers
     * decide what the text means.
     */
    @Element(name = "video", required = false)
    private String video;

    @Element(name = "instant-messaging", required = false)
    private String instantMessaging;

    @Element(name = "presence", required = false)
    private String presence;

    @Element(name = "call-transfer", required = false)
    private String callTransfer;

    @Element(name = "call-conference", required = false)
    private String callConference;

    @Element(name = "call-recording", required = false)
    private String callRecording;

    @Element(name = "encryption", required = false)
    private String encryption;

    @Element(name = "push", required = false)
    private String push;

    /**
     * h264 is a separate flag beside video; neither field depends on the other here.
     */
    @Element(name = "h264", required = false)
    private String h264;

    /**
     * Empty constructor for the XML parser, which creates the object first and then fills the
     * annotated fields.
     */
    public FeaturesConfig() {
    }

    /**
     * Gets the video value.
     *
     * @return Value of video.
     */
    public String getVideo() {
        return video;
    }

    /**
     * Gets the instantMessaging value.
     *
     * @return Value of instantMessaging.
     */
    public String getInstantMessaging() {
        return instantMessaging;
    }

    /**
     * Gets the presence value.
     *
     * @return Value of presence.
     */
    public String getPresence() {
        return presence;
    }

    /**
     * Gets the callTransfer value.
     *
     * @return Value of callTransfer.
     */
    public String getCallTransfer() {
        return callTransfer;
    }

    /**
     * Gets the callConference value.
     *
     * @return Value of callConference.
     */
    public String getCallConference() {
        return callConference;
    }

    /**
     * Gets the callRecording value.
     *
     * @return Value of callRecording.
     */
    public String getCallRecording() {
        return callRecording;
    }

    /**
     * Gets the encryption value.
     *
     * @return Value of encryption.
     */
    public String getEncryption() {
        return encryption;
    }

    /**
     * Gets the push value.
     *
     * @return Value of push.
     */
    public String getPush() {
        return push;
    }

    /**
     * Gets the h264 value.
     *
     * @return Value of h264.
     */
    public String getH264() {
        return h264;
    }
}
