/*
 * Builds a recording file name from the current timestamp, a caller display name, the account
 * name, a part number and a format extension. Each getFileName call raises a per-instance counter,
 * so successive calls on one object yield Part001, Part002 and so on. Contact and format can be
 * swapped between calls through the setters.
 */
package valnorel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CallRecordingFileName(
    private val callerId: String,
    private val accountName: String,
    private var contact: String,
    private val callerNumber: String,
    private var recordingFormat: RecordingFormat
) {
    private val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
    /**
     * Starts at 0 and is raised before use, so the first name carries Part001.
     */
    private var fileCounter: Int = 0

    fun setContact(contact: String) {
        this.contact = contact
    }

    fun setRecordingFormat(format: RecordingFormat) {
        this.recordingFormat = format
    }

    /**
     * With contact "Ann Lee", account "a b" and WAV on the first call, the result is the timestamp
     * followed by "_Ann_Lee_a_b_Part001.WAV", because each character outside the allowed set
     * becomes one underscore.
     */
    fun getFileName(): String {
        fileCounter++
        val currentDate = dateFormat.format(Date())
        val displayName = resolveCallerName(contact, callerId, callerNumber)

        // Characters outside [a-zA-Z0-9_@.] are replaced with underscores
        return "${currentDate}_${displayName.replace("""^[^a-zA-Z0-9_@.]|(?<!^)[^a-zA-Z0-9_@.]""".toRegex(), "_")}_" +
                "${accountName.replace("""^[^a-zA-Z0-9_@.]|(?<!^)[^a-zA-Z0-9_@.]""".toRegex(), "_")}_" +
                "${formatPartSuffix(fileCounter)}.${getFormatExtension()}"
    }

    /**
     * Returns the first non-empty value of contact, callerId and callerNumber, or "unknown_caller"
     * when all three are empty.
     */
    private fun resolveCallerName(contact: String, callerId: String, callerNumber: String): String {
        return contact.ifEmpty {
            callerId.ifEmpty {
                callerNumber.ifEmpty { "unknown_caller" }
            }
        }
    }

    private fun formatPartSuffix(i: Int): String {
        // Pads to three digits, so 7 gives "Part007". Values past 999 simply grow wider, so 1000
        // gives "Part1000".
        return "Part${String.format(Locale.US, "%03d", i)}"
    }

    private fun getFormatExtension(): String {
        return when (recordingFormat) {
            RecordingFormat.E_RECORDING_FMT_WAV -> "WAV"
            RecordingFormat.E_RECORDING_FMT_MP3 -> "MP3"
        }
    }
}
