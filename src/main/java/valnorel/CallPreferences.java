package valnorel;

/**
 * Writes call properties to the property update.
 */
public class CallPreferences implements SettingsSection {
    private final FeaturesConfig settings;
    private final PropertyValidator writer;

    /**
     * Creates CallPreferences.
     *
     * @param settings FeaturesConfig to read general settings from
     * @param writer PropertyValidator to store properties to
     */
    public CallPreferences(
            FeaturesConfig settings,
            PropertyValidator writer) {
        this.settings = settings;
        this.writer = writer;
    }

    /**
     * Writes provisioning call related properties to the property update.
     */
    public void writeCall() {

        writer.putBoolean(
                2804,
                settings.getVideo());

        writer.putBoolean(
                2805,
                settings.getInstantMessaging());

        writer.putBoolean(
                2812,
                settings.getPresence());

        writer.putBoolean(
                2806,
                settings.getCallTransfer());

        writer.putBoolean(
                2807,
                settings.getCallConference());

        writer.putBoolean(
                2811,
                settings.getCallRecording());

        writer.putBoolean(
                2803,
                settings.getEncryption());

        writer.putBoolean(
                2821,
                settings.getPush());

        writer.putBoolean(
                2809,
                settings.getH264());
    }
}
