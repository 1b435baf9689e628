/*
 * Collects missing required fields for the account screen. Each checkField call checks one text or
 * list preference, adds its title to the message when it is empty, and clears the valid flag. Once
 * cleared, the flag is never set again, so one validator reports every missing field for the
 * caller to show in a single message.
 */
package valnorel;

import android.content.Context;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.we.kall.R;

/**
 * Validate required account fields.
 * Display the missing fields.
 */
public class RequiredFieldsValidator {
    private boolean valid = true;
    private final String title;
    private StringBuilder messageBuilder;

    public RequiredFieldsValidator(Context context) {
        this.title = (String) context.getText(R.string.toast_some_fields_are_missing);
        // The message starts with the title and a line break; each missing field adds another line
        // break before its own entry.
        this.messageBuilder = new StringBuilder(this.title + "\n");
    }

    public void checkField(Preference preference) {
        if (preference instanceof EditTextPreference) {
            // The two checks return opposite senses: checkEditText returns true when the field is
            // missing, while checkListPreference returns true when it is filled. The &= keeps
            // valid false once any check fails. Other preference types are not checked.
            valid &= !checkEditText((EditTextPreference) preference);
        }
        else if (preference instanceof ListPreference) {
            valid &= checkListPreference((ListPreference) preference);
        }
    }

    public boolean isValid() {
        return valid;
    }

    public String getMessage() {
        return messageBuilder.toString();
    }

    protected boolean checkEditText(EditTextPreference preference) {
        if (preference.getText() == null || preference.getText().equals("")) {
            appendMissingField(preference);
            return true;
        }
        return false;
    }

    protected boolean checkListPreference(ListPreference preference) {
        if (preference.getValue() == null || preference.getValue().equals("")) {
            appendMissingField(preference);
            return false;
        }
        return true;
    }

    private void appendMissingField(Preference preference) {
        // Two missing fields titled Host and Password give the title, an empty line, then " -
        // Host" and " - Password" on lines of their own.
        messageBuilder.append("\n" + " - " + preference.getTitle());
    }
}
