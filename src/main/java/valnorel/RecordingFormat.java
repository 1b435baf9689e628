package valnorel;

/**
 * Enumerates the possible recording formats
 */
public enum RecordingFormat {
    /**
     * WAV recording format
     */
    E_RECORDING_FMT_WAV,
    /**
     * MP3 recording format
     */
    E_RECORDING_FMT_MP3
}
