/*
 * Maps application.video into five optional strings covering the video offer, speaker, frame rate,
 * size and bitrate. All stay as raw text and are null when missing.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "application.video", strict = false)
public class VideoConfig {

    @Element(name = "always-offer-video", required = false)
    private String alwaysOfferVideo;

    @Element(name = "automatically-enable-speaker-on-video-call", required = false)
    private String automaticallyEnableSpeakerOnVideoCall;

    /**
     * Frame rate, size and bitrate are strings with no numeric conversion, so a missing tag gives
     * null rather than zero.
     */
    @Element(name = "select-video-fps", required = false)
    private String selectVideoFps;

    @Element(name = "select-video-size", required = false)
    private String selectVideoSize;

    @Element(name = "video-bitrate", required = false)
    private String videoBitrate;

    public String getAlwaysOfferVideo() {
        return alwaysOfferVideo;
    }

    public String getAutomaticallyEnableSpeakerOnVideoCall() {
        return automaticallyEnableSpeakerOnVideoCall;
    }

    public String getSelectVideoFps() {
        return selectVideoFps;
    }

    public String getSelectVideoSize() {
        return selectVideoSize;
    }

    public String getVideoBitrate() {
        return videoBitrate;
    }
}
