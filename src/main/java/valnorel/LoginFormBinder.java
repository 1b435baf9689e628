/*
 * Copies the login form's current input into a LoginInfo: username and password with their field
 * hints, and the save-credentials checkbox. Each piece is read only when its view exists in the
 * layout, so a layout without a field leaves that LoginInfo value untouched.
 */
package valnorel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.we.kall.R;
import com.valnorel.android.widget.TextInputLayoutHelper;

public class LoginFormBinder {
    public void populateFromView(LoginInfo info, View view) {
        EditText username = (EditText) view.findViewById(R.id.username);
        EditText password = (EditText) view.findViewById(R.id.password);
        TextInputLayoutHelper passwordWrapper =
                (TextInputLayoutHelper) view.findViewById(R.id.password_wrapper);
        TextInputLayoutHelper usernameWrapper =
                (TextInputLayoutHelper) view.findViewById(R.id.username_wrapper);
        CheckBox rememberPassword = (CheckBox) view.findViewById(R.id.save_credentials);

        // Only the EditText is null-checked; its wrapper is expected alongside it, since the
        // wrapper's hint is read unconditionally.
        if (username != null) {
            info.setUsernameHint(usernameWrapper.getHint().toString());
            // Trimmed before storing, so "  alice " becomes "alice" and whitespace-only input
            // becomes empty, which LoginValidator then rejects.
            info.setUsername(username.getEditableText().toString().trim());
        }

        if (password != null) {
            info.setPasswordHint(passwordWrapper.getHint().toString());
            info.setPassword(password.getEditableText().toString().trim());
        }

        if (rememberPassword != null) {
            info.setSaveCredentials(rememberPassword.isChecked());
        }
    }
}
