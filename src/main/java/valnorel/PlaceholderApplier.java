/*
 * Takes the APK section with a sink and context, but its apply method writes nothing, so the APK
 * section changes no setting.
 */
package valnorel;

import android.content.Context;

public class PlaceholderApplier implements SettingsSection {
    private final ApkConfig config;
    private final Context context;
    private final PropertyValidator sink;

    public PlaceholderApplier(ApkConfig config2, PropertyValidator sink2, Context context2) {
        this.config = config2;
        this.sink = sink2;
        this.context = context2;
    }

    public void apply() {
    }
}
