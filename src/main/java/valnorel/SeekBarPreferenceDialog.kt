/*
 * Serves as a base for preference dialogs that drop AlertDialog's own title and buttons and use
 * views from the custom layout instead: a seek bar, positive and negative buttons, and a title
 * text. Subclasses get each seek change, the positive click with the bar's progress at that
 * moment, and the negative click. Both buttons then dismiss the dialog. It also reads and writes
 * int values in the default SharedPreferences.
 */
package valnorel

import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.preference.PreferenceManager
import com.we.kall.R
import java.util.HashMap

abstract class SeekBarPreferenceDialog : PreferenceDialogFragmentCompat() {
    private var viewCache: HashMap<*, *>? = null
    private lateinit var seekBar: SeekBar

    /**
     * Clears the builder's title and buttons so that only the layout's own controls appear.
     */
    public override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        builder.setTitle(null as CharSequence?)
        builder.setPositiveButton(null as CharSequence?, null)
        builder.setNegativeButton(null as CharSequence?, null)
        super.onPrepareDialogBuilder(builder)
    }

    public override fun onBindDialogView(view: View) {
        // The layout must contain seekbar, positive, negative and dialog_title, or a cast here
        // throws.
        this.seekBar = view.findViewById<View>(R.id.seekbar) as SeekBar
        // The listener is attached only here, so a subclass that sets progress before calling
        // super does not trigger onSeekChanged.
        seekBar.setOnSeekBarChangeListener(this.SeekBarChangeListener())
        (view.findViewById<View>(R.id.positive) as Button).setOnClickListener(this.PositiveClickListener())
        (view.findViewById<View>(R.id.negative) as Button).setOnClickListener(this.NegativeClickListener())
        (view.findViewById<View>(R.id.dialog_title) as TextView)
            .setText(this.preference.title)
    }

    protected abstract fun onSeekChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)

    protected abstract fun onPositiveClicked(v: View, progresValue: Int)

    protected abstract fun onNegativeClicked(v: View)

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Nothing in this class assigns viewCache, so the base version does nothing.
     */
    open fun clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache!!.clear()
        }
    }

    protected fun saveIntPreference(key: String, value: Int) {
        // Throws when the fragment has no context. apply writes to disk in the background.
        val editor = PreferenceManager.getDefaultSharedPreferences(this.context!!).edit()
        editor.putInt(key, value)
        editor.apply()
    }

    protected fun getIntPreference(key: String, defaultValue: Int): Int =
        PreferenceManager.getDefaultSharedPreferences(this.context!!)
            .getInt(key, defaultValue)

    private inner class NegativeClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            this@SeekBarPreferenceDialog.onNegativeClicked(v)
            this@SeekBarPreferenceDialog.dialog?.dismiss()
        }
    }

    private inner class PositiveClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            this@SeekBarPreferenceDialog.onPositiveClicked(v, this@SeekBarPreferenceDialog.seekBar.progress)
            this@SeekBarPreferenceDialog.dialog?.dismiss()
        }
    }

    private inner class SeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            this@SeekBarPreferenceDialog.onSeekChanged(seekBar, progress, fromUser)
        }

        /**
         * No action is taken when tracking starts or stops.
         */
        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }
}
