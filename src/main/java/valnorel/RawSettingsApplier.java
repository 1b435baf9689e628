/*
 * Writes the push section's custom-push flag to key 410. The constructor reads the push section
 * from the bundle, so the caller must ensure it is non-null, as ConfigBundleApplier does.
 */
package valnorel;

import android.content.Context;

public class RawSettingsApplier implements SettingsSection {
    private final Context context;
    private final PropertyValidator sink;
    private final PushConfig rawSettings;

    public RawSettingsApplier(AndroidConfig config, PropertyValidator sink2, Context context2) {
        this.rawSettings = config.getApplicationPush();
        this.context = context2;
        this.sink = sink2;
    }

    public void apply() {
        this.sink.acceptBoolean(410, this.rawSettings.getUseCustomPush());
    }
}
