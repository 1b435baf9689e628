/*
 * A text preference dialog limited to numeric input. newInstance stores the preference key and a
 * phone-input flag in the arguments, onCreate reads the flag back with false as the default, and
 * onBindDialogView then sets the edit text's input type from it.
 */
package valnorel

import android.os.Bundle
import android.text.InputType
import android.view.View

class DigitsDialogFragment : EditTextPreferenceDialog() {

    private var allowPhoneInput: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        allowPhoneInput = args?.getBoolean("allow_phone_input_type", false) ?: false
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        // With the flag off, the number class carries the signed flag, so a leading minus sign can
        // be typed.
        editText.setInputType(if(allowPhoneInput) InputType.TYPE_CLASS_PHONE else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance(key: String, allowPhoneInput: Boolean): DigitsDialogFragment {
            val fragment = DigitsDialogFragment()
            val args = Bundle(2)
            args.putString("key", key)
            args.putBoolean("allow_phone_input_type", allowPhoneInput)
            fragment.arguments = args
            return fragment
        }
    }
}
