package valnorel;

/**
 * Holds the loader types.
 */
public enum LoaderType {
    /**
     * Also the loader the factory uses when a type has no case of its own.
     */
    LOCAL_FILE_ANDROID_SPECIFIC_CONFIG_LOADER,
    COMMON_CONFIG_LOADER
}
