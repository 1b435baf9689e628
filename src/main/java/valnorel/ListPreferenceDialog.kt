/*
 * Shows a list preference as a custom single-choice dialog. onCreateDialogView inflates the layout
 * and fills a ListView with the preference's entries through ChoiceAdapter, which checks the radio
 * button of the current value. It also wires row clicks and the layout's own cancel button.
 * onPrepareDialogBuilder clears the builder's title and buttons, so only the custom view's title
 * and button appear. A row click stores the value and closes the dialog only if the preference's
 * change listener accepts it.
 */
package valnorel

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.preference.ListPreference
import androidx.preference.ListPreferenceDialogFragmentCompat
import com.we.kall.R

class ListPreferenceDialog : ListPreferenceDialogFragmentCompat() {
    

    /**
     * Overridden with an empty body, so the parent's binding is skipped and all setup stays in
     * onCreateDialogView.
     */
    override fun onBindDialogView(view: View?) {
    }

    override fun onCreateDialogView(context: Context?): View? {
        val view = View.inflate(context, R.layout.custom_list_pref, null)
        val listView = view.findViewById<View>(R.id.dialog_list) as ListView
        
        // Use ListPreference instead of Preference
        val entry = listPreference.entries
        val value = listPreference.value
        // The index is -1 when the value is null or not among the entry values, so then no radio
        // button is checked.
        val index = listPreference.findIndexOfValue(value)
        val prefContext = listPreference.context

        val adapter = ChoiceAdapter(prefContext, R.layout.preference_list_item, R.id.list_textview_id, entry, index)

        // Long lists are limited to half of the screen height
        if (adapter.count > 5) {
            // The height is capped only when an activity is found; otherwise the list keeps its
            // layout height. For example, a 1920-pixel-high display gives the list 960 pixels.
            val displaymetrics = DisplayMetrics()
            val activity = DeviceUtils.getActivity(this.context)
            activity?.apply {
                (windowManager).defaultDisplay.getMetrics(displaymetrics)
                val listPreferenceScrollHeight = displaymetrics.heightPixels

                val params = listView.layoutParams
                params.height = listPreferenceScrollHeight / 2
                listView.layoutParams = params
            }
        }
        listView.adapter = adapter
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val value1 = listPreference.entryValues[position] as String
            // If the listener rejects the value, nothing is stored and the dialog stays open.
            if (listPreference.callChangeListener(value1)) {
                listPreference.value = value1

                dialog?.dismiss()
            }
        }

        listView.divider = null
        listView.dividerHeight = 0

        val dialogTitle = view.findViewById<View>(R.id.dialog_title) as TextView
        dialogTitle.text = listPreference.title

        val negativeButton = view.findViewById<View>(R.id.negative) as Button
        negativeButton.setOnClickListener { dialog?.dismiss() }
        return view
    }

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder?) {

        builder?.apply {
            setTitle(null)
            setPositiveButton(null, null)
            setNegativeButton(null, null)
        }
    }

    private val listPreference: ListPreference
        get() = preference as ListPreference

    inner class ChoiceAdapter(
        context: Context, resource: Int, textViewResourceId: Int, objects: Array<CharSequence>,
        private val defaultValue: Int
    ) : ArrayAdapter<CharSequence>(context, resource, textViewResourceId, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            val radio = view.findViewById<View>(R.id.list_image_id) as AppCompatRadioButton
            // defaultValue is the index found when the view was created, so the checked row does
            // not follow taps; a selection dismisses the dialog instead.
            radio.isChecked = position == defaultValue
            return view
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(key: String): ListPreferenceDialog {
            val fragment = ListPreferenceDialog()
            val b = Bundle(1)
            b.putString("key", key)
            fragment.arguments = b
            return fragment
        }
    }
}
