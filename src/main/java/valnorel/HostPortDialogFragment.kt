/*
 * A text preference dialog for a host entry. newInstance puts the preference key in the arguments,
 * and onBindDialogView sets a host hint on the edit text after the parent has bound the view.
 */
package valnorel

import android.os.Bundle
import android.view.View

import com.we.kall.R

class HostPortDialogFragment : EditTextPreferenceDialog() {
    

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        editText.hint = resources.getString(R.string.pref_hint_host)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance(key: String): HostPortDialogFragment {
            val fragment = HostPortDialogFragment()
            val b = Bundle(1)
            b.putString("key", key)
            fragment.arguments = b
            return fragment
        }
    }
}
