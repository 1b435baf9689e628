package valnorel;

/**
 * Whether the config lets the poll events service start with the app screen (config flag 2101,
 * enable_poll_events_service_start_on_screen_start). Read on every call.
 */
public class EnabledCheck {

    public boolean isEnabled() {
        return ConfigProvider.getConfigStore().getBoolean(2101);
    }
}
