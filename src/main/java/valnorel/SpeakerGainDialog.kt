/*
 * A seek-bar preference dialog for a speaker gain from -20 to 20, stored as a bar progress of 0 to
 * 40. onBindDialogView loads the stored gain and shows it on the bar and in a label, and moving
 * the bar updates the label. The positive button saves the gain, passes it to VoipContext and
 * closes the dialog, which also updates the summary.
 */
package valnorel

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import com.we.kall.R

class SpeakerGainDialog : SeekBarPreferenceDialog() {

    private lateinit var seekBarValue: TextView

     override fun onBindDialogView(view: View) {
        seekBarValue = view.findViewById<View>(R.id.seekbar_value) as TextView

        val gain = loadGain()

        seekBarValue.text = formatGain(gain)

        val seekBar = view.findViewById<View>(R.id.seekbar) as SeekBar

        seekBar.progress = 2
        seekBar.max = 40
        seekBar.progress = toProgress(gain)

        super.onBindDialogView(view)
    }

    override fun onSeekChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val gain = fromProgress(progress)

        seekBarValue.text = formatGain(gain)
    }

    override fun onPositiveClicked(view: View, which: Int) {
        val gain = fromProgress(which)
        saveGain(gain)
        applyGain(gain)
        onDialogClosed(true)
    }

    override fun onNegativeClicked(view: View) {
    }

    override fun onDialogClosed(positiveResult: Boolean) {

        if (positiveResult) {
            dialog?.dismiss()
            // The label text is the gain followed by the unit string, and it is what the listener
            // receives and what becomes the summary.
            if (preference.callChangeListener(seekBarValue.text)) {
                preference.summary = seekBarValue.text
            }
        }
    }

    private fun formatGain(gain: Int): CharSequence {
        return gain.toString()+ context?.getString(R.string.speaker_gain_db_value)
    }

    private fun loadGain(): Int {
        // Config entry 507 is passed as the default, and the !! throws NullPointerException if the
        // config returns null for it.
        return getIntPreference("speaker_g\u0430in", ConfigProvider.getConfigStore().getInt(507)!!)
    }

    private fun saveGain(gain: Int) {
        saveIntPreference("speaker_g\u0430in", gain)
    }

    private fun applyGain(gain: Int) {
        val instance = VoipContext.getInstance()
        try {
            // A gain equal to the config value turns the extra gain off; any other gain, or a
            // missing config value, turns it on at that gain. For example, with entry 507 at 0, a
            // gain of 3 enables it.
            val outputGain = ConfigProvider.getConfigStore().getInt(507)
            if (outputGain == null || gain != outputGain) {
                instance.setSpeakerGainEnabled(true)
                instance.setSpeakerGain(gain)
            } else {
                instance.setSpeakerGainEnabled(false)
            }
        } catch (e: AccountException3) {
            // The failure is logged and not rethrown, so the saved gain stays and the dialog still
            // closes.
            PhoneUtils.logException("SpeakerGainPreferenceDialog", e)
        }

    }

    // The seek bar range 0..40 maps to a gain of -20..20
    private fun toProgress(gain: Int): Int {
        return gain + 20
    }

    private fun fromProgress(progress: Int): Int {
        return progress - 20
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance(key: String): SpeakerGainDialog {
            val fragment = SpeakerGainDialog()
            val b = Bundle(1)
            b.putString("key", key)
            fragment.arguments = b
            return fragment
        }
    }
}
