package valnorel;

import android.content.Context;

/**
 * Writes server properties to the property update.
 */
public class ServerPreferences implements SettingsSection {
    private final CompanyInfo server;
    private final PropertyValidator writer;
    private final Context context;

    /**
     * Creates ServerPreferences.
     *
     * @param server CompanyInfo to read general settings from
     * @param writer PropertyValidator to store properties to
     */
    public ServerPreferences(
            CompanyInfo server,
            PropertyValidator writer,
            Context context) {
        this.server = server;
        this.writer = writer;
        this.context = context;
    }

    /**
     * Writes server related properties to the property update.
     */
    public void writeServer() {
        // These strings are passed through exactly as they are, including null.
        writer.acceptString(
                1006,
                server.getName());
        writer.acceptString(
                1005,
                server.getUrl());
        writer.acceptString(
                1003,
                server.getGoogleProjectId());
        writer.acceptString(
                1004,
                server.getEmail());
        // Without a social links object, key 1010 is neither written nor removed.
        if (server.getSocialLinks() != null) {
            writer.acceptObject(
                    1010,
                    server.getSocialLinks().getItems());
        }
        writer.acceptString(
                1009,
                server.getAboutContent());
    }
}
