/*
 * Applies a whole profile: first the application section, then company info, then the Android
 * bundle, each skipped when null, and finally collects extras from the settings section. The
 * Android bundle can apply its own application section, which writes the same keys after the
 * profile's own.
 */
package valnorel;

import android.content.Context;

public class ProfileApplier implements SettingsSection {
    private final Context context;
    private final ValnorelConfig profile;
    private final PropertyValidator sink;

    public ProfileApplier(ValnorelConfig profile2, PropertyValidator sink2, Context context2) {
        this.profile = profile2;
        this.sink = sink2;
        this.context = context2;
    }

    public void apply() {
        if (this.profile.getApplication() != null) {
            new ExpirationApplier(this.profile.getApplication(), this.sink, this.context).apply();
        }
        if (this.profile.getCompanyInfo() != null) {
            new ServerPreferences(this.profile.getCompanyInfo(), this.sink, this.context).writeServer();
        }
        if (this.profile.getAndroid() != null) {
            new ConfigBundleApplier(this.profile.getAndroid(), this.sink, this.context).apply();
        }
        if (this.profile.getSettings() != null) {
            // getAndroid is passed even when it is null; only the settings section is checked.
            new ExtrasCollector(this.profile.getSettings(), this.profile.getAndroid()).collectExtras();
        }
    }
}
