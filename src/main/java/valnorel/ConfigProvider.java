package valnorel;

public final class ConfigProvider {

    /**
     * Returns ConfigStore.getInstance() typed as the ConfigStore2 interface.
     */
    public static ConfigStore2 getConfigStore() {
        return ConfigStore.getInstance();
    }
}
