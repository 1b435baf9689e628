/*
 * Reports whether a file's name ends in .wav or .mp3, ignoring case.
 */
package valnorel

import java.io.File

fun File.isAudioFile(): Boolean {
    var audioRecord = name.lowercase().endsWith(".wav")

    if (!audioRecord) {
        audioRecord = name.lowercase().endsWith(".mp3")
    }

    return audioRecord
}
