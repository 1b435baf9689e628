package valnorel;

/**
 * <p>Call recording mode.</p>

 */
public enum RecordingMode {
    E_RECORDING_MIXED
}
