/*
 * Maps the application.audio element into eleven optional strings: driver, gain control, echo and
 * noise handling, vibration, keypad tones, proximity sensor, latency, speaker gain and resampler
 * options. Each is null when its tag is missing and is never converted here.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "application.audio", strict = false)
public class AudioConfig {

    @Element(name = "audio-driver", required = false)
    private String audioDriver;

    @Element(name = "enable-automatic-gain-control", required = false)
    private String enableAutomaticGainControl;

    /**
     * This tag uses underscores while its neighbours use hyphens. The annotation name must match
     * the XML exactly, and because strict=false skips unknown tags without error, a mismatch just
     * leaves the field null.
     */
    @Element(name = "enable_call_vibration", required = false)
    private String enableCallVibration;

    @Element(name = "enable-echo-cancellation", required = false)
    private String enableEchoCancellation;

    @Element(name = "enable-keypad-tones", required = false)
    private String enableKeypadTones;

    @Element(name = "enable_proximity_sensor", required = false)
    private String enableProximitySensor;

    @Element(name = "latency_reduction", required = false)
    private String latencyReduction;

    /**
     * Speaker gain is kept as text; any number in it is neither parsed nor range-checked at this
     * point.
     */
    @Element(name = "speaker_gain", required = false)
    private String speakerGain;

    @Element(name = "use_resampler_reduce_cpu_usage", required = false)
    private String useResamplerReduceCpuUsage;

    /**
     * This tag is hyphenated, while enable_call_vibration uses underscores, so the two vibration
     * tags are spelled differently in the XML.
     */
    @Element(name = "enable-keypad-vibration", required = false)
    private String enableKeypadVibration;

    @Element(name = "enable_noise_suppression", required = false)
    private String enableNoiseSuppression;

    public String getLatencyReduction() {
        return latencyReduction;
    }

    public String getEnableCallVibration() {
        return enableCallVibration;
    }

    public String getEnableNoiseSuppression() {
        return enableNoiseSuppression;
    }

    public String getAudioDriver() {
        return audioDriver;
    }

    public String getEnableAutomaticGainControl() {
        return enableAutomaticGainControl;
    }

    public String getEnableEchoCancellation() {
        return enableEchoCancellation;
    }

    public String getEnableKeypadTones() {
        return enableKeypadTones;
    }

    public String getEnableKeypadVibration() {
        return enableKeypadVibration;
    }

    public String getSpeakerGain() {
        return speakerGain;
    }

    public String getEnableProximitySensor() {
        return enableProximitySensor;
    }

    public String getUseResamplerReduceCpuUsage() {
        return useResamplerReduceCpuUsage;
    }
}
