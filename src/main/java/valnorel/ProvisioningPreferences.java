package valnorel;

import android.content.Context;

/**
 * Writes provisioning properties to the property update.
 */
public class ProvisioningPreferences implements SettingsSection {
    private final LicenseConfig provisioning;
    private final PropertyValidator writer;
    private final Context context;

    /**
     * Creates ProvisioningPreferences.
     *
     * @param provisioning
     *        LicenseConfig to read general settings from
     * @param writer
     *        PropertyValidator to store properties to
     */
    public ProvisioningPreferences(
            LicenseConfig provisioning,
            PropertyValidator writer,
            Context context) {
        this.provisioning = provisioning;
        this.writer = writer;
        this.context = context;
    }

    /**
     * Writes provisioning startup related properties to the property update.
     */
    public void writeProvisioning() {
        // Without a certificate, no startup key is written, not even the 2815 default.
        if (provisioning.getLicense().getCert() != null) {
            new StartupPreferences(
                    provisioning.getLicense().getCert(),
                    writer,
                    context
                    ).writeStartup();
        }
    }
}
