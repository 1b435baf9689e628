/*
 * Writes a Certificate's certificate and server credentials as strings under keys 802 to 805. It
 * then turns the activation condition into exactly one boolean flag set to "true": 2813, 2814 or
 * the fallback 2815. ProvisioningPreferences creates it only when the certificate is non-null and
 * calls writeStartup once. The flags it does not choose are neither written nor rejected.
 */
package valnorel;

import android.content.Context;

/**
 * Writes startup properties to the property update.
 */
public class StartupPreferences implements SettingsSection {

    /**
     * Names must match the activation condition exactly, because valueOf is case-sensitive.
     * "on_application_startup" would fail and fall back to key 2815.
     */
    enum StartupMode {
        ON_APPLICATION_STARTUP, ON_SUCCESSFUL_PROVISIONING, ON_SUCCESSFUL_ACCOUNT_REGISTRATION
    }

    private final Certificate settings;
    private final PropertyValidator writer;
    private final Context context;

    /**
     * Creates StartupPreferences.
     *
     * @param settings Certificate to read general settings from
     * @param writer PropertyValidator to store properties to
     */
    public StartupPreferences(
            Certificate settings,
            PropertyValidator writer,
            Context context) {
        this.settings = settings;
        this.writer = writer;
        this.context = context;
    }

    /**
     * Writes provisioning startup related properties to the property update.
     */
    public void writeStartup() {
        writer.acceptString(
                802,
                settings.getCertificate());
        writer.acceptString(
                803,
                settings.getServerUsername());
        writer.acceptString(
                804,
                settings.getServerPassword());
        writer.acceptString(
                805,
                settings.getServerVersion());

        // The try wraps valueOf, which throws IllegalArgumentException for an unknown name. For
        // example, "ON_SUCCESSFUL_PROVISIONING" sets 2814, while "BOOT" reaches the catch and sets
        // 2815.
        try {
            String s = settings.getActivationCondition();
            if (s != null) {
                StartupMode startupMode = StartupMode.valueOf(s);

                switch (startupMode) {
                    case ON_APPLICATION_STARTUP:
                        // The flag is passed as the text "true" rather than as a boolean value.
                        writer.acceptBoolean(
                                2813,
                                Boolean.TRUE.toString());
                        break;

                    case ON_SUCCESSFUL_PROVISIONING:
                        writer.acceptBoolean(
                                2814,
                                Boolean.TRUE.toString());
                        break;

                    case ON_SUCCESSFUL_ACCOUNT_REGISTRATION:
                        writeStartupDefault();
                        break;

                    // None of the three current constants reaches this branch; it sends any
                    // constant added later to the fallback.
                    default:
                        writeStartupDefault();
                        break;
                }
            } else {
                writeStartupDefault();
            }
        } catch (IllegalArgumentException e) {
            writeStartupDefault();
        }
    }

    /**
     * Account registration, a null condition and an unrecognized condition all end here.
     */
    private void writeStartupDefault() {
        writer.acceptBoolean(
                2815,
                Boolean.TRUE.toString());
    }
}
