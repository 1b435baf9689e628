/*
 * Adds a three-column projection for recording rows to CallRecording.
 */
package valnorel;

public class RecordingTable extends CallRecording {

    public static final String[] PROJECTION = {"recording_id", "file_name", "call_id"};
}
