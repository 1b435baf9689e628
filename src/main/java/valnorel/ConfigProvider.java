/*
 * Gives static access to the configuration store as ConfigStore2; both methods delegate to
 * ConfigStore.getInstance().
 */
package valnorel;

public final class ConfigProvider {

    public static ConfigStore2 getConfigStore() {
        return ConfigStore.getInstance();
    }

    /**
     * Same store as getConfigStore.
     */
    public static ConfigStore2 getInstance() {
        return ConfigStore.getInstance();
    }
}
