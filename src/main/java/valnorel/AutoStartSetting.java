package valnorel;

/**
 * Whether the config asks the app to start with Android (config flag 302, start_with_android).
 * Read on every call.
 */
public class AutoStartSetting {

    public boolean isEnabled() {
        return ConfigProvider.getConfigStore().getBoolean(302);
    }
}
