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

        writer.acceptBoolean(
                2804,
                settings.getVideo());

        writer.acceptBoolean(
                2805,
                settings.getInstantMessaging());

        writer.acceptBoolean(
                2812,
                settings.getPresence());

        writer.acceptBoolean(
                2806,
                settings.getCallTransfer());

        writer.acceptBoolean(
                2807,
                settings.getCallConference());

        writer.acceptBoolean(
                2811,
                settings.getCallRecording());

        writer.acceptBoolean(
                2803,
                settings.getEncryption());

        writer.acceptBoolean(
                2821,
                settings.getPush());

        writer.acceptBoolean(
                2809,
                settings.getH264());
    }
}
