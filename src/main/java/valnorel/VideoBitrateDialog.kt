/*
 * Lets the user pick a video bitrate. The preference stores bits per second and the seek bar works
 * in kilobits per second. Binding loads the stored value, with the default coming from the config
 * store, and shows it as text and as bar progress. The positive button saves the chosen value,
 * restarts video setup and, if the preference's change listener accepts the text, sets it as the
 * summary.
 */
package valnorel

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.we.kall.R
import java.util.HashMap

class VideoBitrateDialog : SeekBarPreferenceDialog() {
    private var viewCache: HashMap<*, *>? = null
    private lateinit var seekBarValue: TextView
    private var selectedBitrate: Int = 0

    companion object {
        @JvmStatic
        fun newInstance(prefKey: String): VideoBitrateDialog {
            val fragment = VideoBitrateDialog()
            val args = Bundle(1)
            args.putString("key", prefKey)
            fragment.arguments = args
            return fragment
        }
    }

    public override fun onBindDialogView(view: View) {
        seekBarValue = view.findViewById<View>(R.id.seekbar_value) as TextView

        val savedBitrate = loadSavedBitrate()
        seekBarValue.text = formatBitrate(savedBitrate)

        (view.findViewById<View>(R.id.seekbar) as SeekBar).apply {
            // The bar's max then bounds the final progress, so a saved 512000 bps becomes 512 and
            // anything over 2000000 becomes 2000.
            progress = 256
            max = 2000
            progress = toKbps(savedBitrate)
        }

        // Calling super last means the initial progress is set before any listener exists, so
        // selectedBitrate changes only when the bar moves.
        super.onBindDialogView(view)
    }

    override fun onSeekChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress values up to 64 are clamped to 64 Kbps
        val kbps = if (progress <= 64) {
            selectedBitrate = 64000
            toBps(64000)
        } else {
            selectedBitrate = progress * 1000
            toBps(progress * 1000)
        }

        seekBarValue.text = formatBitrate(kbps / 1000)
    }

    override fun onPositiveClicked(v: View, progresValue: Int) {
        saveBitrate(selectedBitrate)
        VideoManager.getInstance().restartLibraryVideoSetup()
        onDialogClosed(true)
    }

    override fun onNegativeClicked(v: View) {
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            dialog?.dismiss()

            // The summary changes only on a positive result and only if the change listener
            // accepts the text.
            if (preference.callChangeListener(seekBarValue.text)) {
                preference.setSummary(seekBarValue.text)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    private fun formatBitrate(bitrate: Int): String {
        val kbps = bitrate / 1000
        // 512000 gives "512 Kbits", and 2000000 gives "2.0 Mbits" through double division.
        return if (kbps < 1000) {
            "${kbps} Kbits"
        } else {
            "${(kbps.toDouble() / 1000)} Mbits"
        }
    }

    private fun toKbps(bps: Int) = bps / 1000
    private fun toBps(kbps: Int) = kbps * 1000

    private fun loadSavedBitrate(): Int {
        // The !! throws if the config store has no value for this key.
        val defaultBitrate = ConfigProvider.getConfigStore().getInteger(2705)!!
        return getIntPreference("video_bitrate_int_value", defaultBitrate)
    }

    private fun saveBitrate(bitrate: Int) {
        saveIntPreference("video_bitrate_int_value", bitrate)
    }
}
