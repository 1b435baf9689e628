/*
 * Writes the application section's expiration date, start-with-Android flag, home folder, global
 * ringtone flag and service notification flag to their sink keys.
 */
package valnorel;

import android.content.Context;

public class ExpirationApplier implements SettingsSection {
    private final Context context;
    private final ApplicationConfig expiration;
    private final PropertyValidator sink;

    public ExpirationApplier(ApplicationConfig expiration2, PropertyValidator sink2, Context context2) {
        this.expiration = expiration2;
        this.sink = sink2;
        this.context = context2;
    }

    public void apply() {
        this.sink.acceptString(1802, this.expiration.getExpirationDate());
        // This flag is derived, not read: "true" when an expiration date exists and "false" when
        // it is null.
        this.sink.acceptBoolean(1801, String.valueOf(this.expiration.getExpirationDate() != null));
        this.sink.acceptBoolean(302, this.expiration.getStartWithAndroid());
        this.sink.acceptString(1002, this.expiration.getHomeFolder());
        this.sink.acceptBoolean(402, this.expiration.getUseGlobalRingtone());
        this.sink.acceptBoolean(304, this.expiration.getShowServiceNotification());
    }
}
