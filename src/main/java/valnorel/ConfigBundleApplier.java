/*
 * Passes each section of the Android bundle that is present to its own applier, in a fixed order,
 * and all of them write through the shared sink. A null section is skipped, except security:
 * SecuritySettingsApplier runs every time and uses default network and security objects when they
 * are missing. MenuVisibilityApplier and RawSettingsApplier receive the whole bundle and read
 * their own section, which the null checks here ensure is present.
 */
package valnorel;

import android.content.Context;

public class ConfigBundleApplier implements SettingsSection {
    private final AndroidConfig bundle;
    private final Context context;
    private final PropertyValidator sink;

    public ConfigBundleApplier(AndroidConfig bundle2, PropertyValidator sink2, Context context2) {
        this.bundle = bundle2;
        this.sink = sink2;
        this.context = context2;
    }

    public void apply() {
        if (this.bundle.getApk() != null) {
            new PlaceholderApplier(this.bundle.getApk(), this.sink, this.context).apply();
        }
        if (this.bundle.getAccounts() != null) {
            new NetworkSettingsApplier(this.bundle.getAccounts(), this.sink, this.context).apply();
        }
        if (this.bundle.getFeatures() != null) {
            new CallPreferences(this.bundle.getFeatures(), this.sink).writeCall();
        }
        if (this.bundle.getApplication() != null) {
            new ExpirationApplier(this.bundle.getApplication(), this.sink, this.context).apply();
        }
        if (this.bundle.getApplicationAudio() != null) {
            new AudioPreferences(this.bundle.getApplicationAudio(), this.sink, this.context).writeAudio();
        }
        if (this.bundle.getApplicationVideo() != null) {
            new VideoPreferences(this.bundle.getApplicationVideo(), this.sink, this.context).writeVideo();
        }
        // Runs every time because its constructor handles missing network and security sections
        // itself.
        new SecuritySettingsApplier(this.bundle, this.sink, this.context).apply();
        if (this.bundle.getApplicationUi() != null) {
            new MenuVisibilityApplier(this.bundle, this.sink, this.context).apply();
        }
        if (this.bundle.getApplicationColors() != null) {
            new ColorThemeApplier(this.bundle.getApplicationColors(), this.sink, this.context).apply();
        }
        if (this.bundle.getApplicationPush() != null) {
            new RawSettingsApplier(this.bundle, this.sink, this.context).apply();
        }
    }
}
