package valnorel;

import android.content.Context;

/**
 * Writes url properties to the property update.
 */
public class UrlPreferences implements SettingsSection {
    private final Provisioning config;
    private final PropertyValidator writer;

    /**
     * Creates UrlPreferences.
     *
     * @param config Provisioning to read general settings from
     * @param writer PropertyValidator to store properties to
     */
    public UrlPreferences(
            Provisioning config,
            PropertyValidator writer,
            Context context) {
        this.config = config;
        this.writer = writer;
    }

    /**
     * Writes url related properties to the property update.
     */
    public void writeUrl() {
        // A null config, options or QR code skips key 2507. The key is not removed, so any earlier
        // value stays.
        if (config == null) {
            return;
        }
        QrOptions options = config.getOptions();
        if (options != null) {
            QrCode qrCode = options.getQrCode();
            if (qrCode != null) {
                writer.acceptString(
                        2507,
                        qrCode.getUrl());
            }
        }
    }
}
