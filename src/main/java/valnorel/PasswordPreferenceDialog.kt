/*
 * A text preference dialog that masks typed text. After the parent binds the view, the edit text
 * gets a password transformation, so characters show as dots. newInstance passes the preference
 * key in the arguments.
 */
package valnorel

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View

class PasswordPreferenceDialog : EditTextPreferenceDialog() {

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance(key: String): PasswordPreferenceDialog {
            val fragment = PasswordPreferenceDialog()
            val b = Bundle(1)
            b.putString("key", key)
            fragment.arguments = b
            return fragment
        }
    }
}
