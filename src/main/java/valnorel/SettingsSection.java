package valnorel;

/**
 * Interfaz para las diversas secciones de configuración, como: AudioPreferences, CallPreferences, etc.
 */
public interface SettingsSection {
}
