package valnorel

import java.io.File

fun File.isAudioFile(): Boolean {
    // Compares in lower case, so ".WAV" also matches. Only .wav and .mp3 count.
    var audioRecord = name.toLowerCase().endsWith(".wav")

    if (!audioRecord) {
        audioRecord = name.toLowerCase().endsWith(".mp3")
    }

    return audioRecord
}
