/*
 * Copies audio settings from an AudioConfig into a PropertyValidator under fixed integer keys. The
 * boolean flags and the speaker gain are passed straight through. The latency-reduction and driver
 * choices are lowercased and matched against a few known names, then written as the entry at the
 * matching position of a string array loaded from the app resources through the Context. A value
 * with no match rejects its key instead.
 */
package valnorel;

import android.content.Context;

import com.we.kall.R;

/**
 * Writes audio properties to the property update.
 */
public class AudioPreferences implements SettingsSection {
    private final AudioConfig settings;
    private final PropertyValidator writer;
    /**
     * Used only to load the resource value arrays in writeAudio.
     */
    private final Context context;

    /**
     * Creates AudioPreferences.
     *
     * @param settings AudioConfig to read audio settings from
     * @param writer PropertyValidator to store properties to
     */
    public AudioPreferences(
            AudioConfig settings,
            PropertyValidator writer,
            Context context) {
        this.settings = settings;
        this.writer = writer;
        this.context = context;
    }

    /**
     * Writes call audio properties to the provisioning property update.
     */
    public void writeAudio() {

        // Keys 501 to 510 are written in this order, except 508, which the latency switch below
        // handles.
        writer.acceptBoolean(
                501,
                settings.getEnableKeypadVibration());

        writer.acceptBoolean(
                502,
                settings.getEnableKeypadTones());

        writer.acceptBoolean(
                503,
                settings.getEnableEchoCancellation());

        writer.acceptBoolean(
                504,
                settings.getEnableAutomaticGainControl());

        writer.acceptBoolean(
                505,
                settings.getEnableNoiseSuppression());

        writer.acceptBoolean(
                506,
                settings.getEnableCallVibration());

        // Speaker gain is the only integer in this section, so it goes through acceptInteger.
        writer.acceptInteger(
                507,
                settings.getSpeakerGain());

        writer.acceptBoolean(
                509,
                settings.getEnableProximitySensor());

        writer.acceptBoolean(
                510,
                settings.getUseResamplerReduceCpuUsage());

        // Positions are significant: index 0 is written for aggressive, 1 for normal and 2 for
        // none. Reordering the resource array changes which value each option stores, and the
        // array needs at least three entries.
        String[] redcueLatencValues = context.getResources().
                getStringArray(R.array.pref_select_latency_reduction_values);

        // Starting from "" sends a null setting to the default branch; switching on a null String
        // would throw NullPointerException.
        String audioLatency = "";
        if (settings.getLatencyReduction() != null) {
            audioLatency =
                    settings.getLatencyReduction().toLowerCase();
        }
        // Matching ignores case because of toLowerCase, so "Normal" selects index 1. Any other
        // value rejects key 508, which keeps its current value.
        switch (audioLatency) {
            case "aggressive":
                writer.acceptString(
                        508,
                        redcueLatencValues[0]);
                break;

            case "normal":
                writer.acceptString(
                        508,
                        redcueLatencValues[1]);
                break;

            case "none":
                writer.acceptString(
                        508,
                        redcueLatencValues[2]);
                break;

            default:
                writer.rejectKey(508);
                break;
        }

        // Index 0 is written for open_sles and index 1 for external_java_driver, so this array
        // needs at least two entries.
        String[] audioDriverValues = context.getResources().
                getStringArray(R.array.pref_select_audio_driver_values);

        // The null guard works as for latency, and lowercasing lets "OPEN_SLES" match index 0.
        String audioDriver = "";
        if (settings.getAudioDriver() != null) {
            audioDriver =
                    settings.getAudioDriver().toLowerCase();
        }
        // An unknown or missing driver rejects key 511.
        switch (audioDriver) {
            case "open_sles":
                writer.acceptString(
                        511,
                        audioDriverValues[0]);
                break;

            case "external_java_driver":
                writer.acceptString(
                        511,
                        audioDriverValues[1]);
                break;

            default:
                writer.rejectKey(
                        511);
                break;
        }
    }
}
