package valnorel;

/**
 * Declares no members; RecordingTable, the recordings_table columns, extends it.
 */
public class CallRecording {
}
