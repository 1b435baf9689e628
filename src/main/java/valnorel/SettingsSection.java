package valnorel;

/**
 * Interfaz para las diversas secciones de configuración, como: AudioPreferences, CallPreferences, etc.
 */
public interface SettingsSection {

    /**
     * Writes the section's values. Sections that write under their own name (writeAudio,
     * writeServer, ...) keep this default, which writes nothing.
     */
    default void apply() {
    }
}
