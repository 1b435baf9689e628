package valnorel;

import com.valnorel.android.phone.ValnorelApp;

/**
 * The push feature of the running app. PollEventsService switches it off when the activation
 * flag for push (config 2821) is off; its settings then turn push off for every account when the
 * service has started.
 */
public class PushFeatureController {
    private volatile boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * While the feature is on, the accounts keep their own push setting.
     */
    public SettingsSection getSettings() {
        return new SettingsSection() {
            @Override
            public void apply() {
                if (!enabled) {
                    ValnorelApp.getInstance().getPushManager().setPushEnabledForAll(false);
                }
            }
        };
    }
}
