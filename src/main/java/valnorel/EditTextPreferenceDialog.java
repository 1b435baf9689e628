/*
 * Edits an EditTextPreference in a dialog whose layout supplies its own title and OK and Cancel
 * controls, with an EditText created in code and added to a container view. The builder's default
 * title and buttons are cleared. The custom OK button saves through onDialogClosed and then
 * dismisses, and the preference's change listener can still veto a new value.
 */
package valnorel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;

import com.we.kall.R;
import com.valnorel.android.util.themeframework.customviews.CustomFrameLayout;

public class EditTextPreferenceDialog extends EditTextPreferenceDialogFragmentCompat {

    protected EditText editText;
    protected String text;

    /**
     * The base preference dialog class finds its preference through the "key" argument, so the
     * fragment must be created with it set, as done here.
     */
    public static EditTextPreferenceDialog createWithText(String preferenceKey) {
        EditTextPreferenceDialog dialogFragment = new EditTextPreferenceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString("key", preferenceKey);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh creation the starting text is the preference's stored value; when recreated
        // from saved state the field starts empty instead.
        if (savedInstanceState == null) {
            text = getEditTextPreference().getText();
        } else {
            text = "";
        }
    }

    @Override
    public void onBindDialogView(View view) {
        editText = new EditText(getContext());
        editText.setBackgroundResource(R.drawable.edit_text_states);
        // Tinting follows setBackgroundResource, so the tint applies to the drawable actually
        // installed on the view.
        BackgroundTinter.tint(editText.getBackground(), R.drawable.edit_text_states);
        ThemeUtils.tintCursorDrawable(editText);

        CustomFrameLayout container = view.findViewById(R.id.edit_text_container);
        container.addView(editText);

        ((Button) view.findViewById(R.id.positive)).setOnClickListener(new OkButtonListener());
        ((Button) view.findViewById(R.id.negative)).setOnClickListener(new CancelButtonListener());
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getPreference().getTitle());

        editText.requestFocus();
        editText.setText(text);
        // Puts the cursor after the last character, for example at position 3 for "abc", so typing
        // appends.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            String s = editText.getText().toString();
            EditTextPreference preference = getEditTextPreference();
            // callChangeListener returns false when a listener rejects the value, and the stored
            // text is then left unchanged.
            if (preference.callChangeListener(s)) {
                preference.setText(s);
            }
        }
    }

    @Override
    public boolean needInputMethod() {
        // Returning true asks the base class to show the soft keyboard for this dialog.
        return true;
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        // Clearing these keeps the AlertDialog from adding its own title and buttons alongside the
        // ones in the layout.
        builder.setTitle(null);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);

        super.onPrepareDialogBuilder(builder);
    }

    private EditTextPreference getEditTextPreference() {
        return (EditTextPreference) getPreference();
    }

    class OkButtonListener implements View.OnClickListener {
        private OkButtonListener() {}

        @Override
        public void onClick(View v) {
            // Saving is triggered here directly, because the builder's positive button, which
            // would normally report a positive close, was removed.
            EditTextPreferenceDialog.this.onDialogClosed(true);
            EditTextPreferenceDialog.this.getDialog().dismiss();
        }
    }

    class CancelButtonListener implements View.OnClickListener {
        private CancelButtonListener() {}

        @Override
        public void onClick(View v) {
            EditTextPreferenceDialog.this.getDialog().dismiss();
        }
    }
}
