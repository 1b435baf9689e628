/*
 * Checks a LoginInfo against the login config and reports the first problem as a long toast.
 * validate runs the server, username and password checks in that order; each check runs only while
 * valid is still true and only for an element that exists and is enabled. The outcome is read
 * afterwards through isValid.
 */
package valnorel;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.we.kall.R;

public class LoginValidator {
    private LoginInfo info;
    private LoginConfig settings;
    private Context context;
    /**
     * Starts true and is only ever set to false, so an instance that has failed stays invalid even
     * if the input is corrected later.
     */
    private boolean valid = true;

    public LoginValidator(@NonNull LoginInfo info,
                          @NonNull LoginConfig settings,
                          @NonNull Context context) {
        this.info = info;
        this.settings = settings;
        this.context = context;
    }

    /**
     * Example: with the server list enabled and no server chosen, one toast appears, valid becomes
     * false and the username and password checks return early.
     */
    public void validate() {
        validateServer();

        validateUsername();

        validatePassword();
    }

    public boolean isValid() {
        return valid;
    }

    private void validatePassword() {
        if ( !valid ) {
            return;
        }

        ViewConfig password = settings.getElement("password");

        if ( password != null && password.getEnabled() ) {
            if (TextUtils.isEmpty(info.getPassword())) {
                // The message is filled with the field's hint, so it names the field as it is
                // labelled on screen.
                ToastUtils.show(context,
                        context.getString(
                                R.string.missing_password,
                                info.getPasswordHint()),
                        Toast.LENGTH_LONG);

                valid = false;
            }
        }
    }

    private void validateServer() {
        if ( !valid ) {
            return;
        }

        ViewConfig serverList = settings.getElement("server-list");

        if ( serverList != null && serverList.getEnabled() ) {
            // TextUtils.isEmpty treats both null and "" as missing.
            if (TextUtils.isEmpty(info.getServerName())) {
                ToastUtils.show(context, R.string.no_server_selected_toast, Toast.LENGTH_LONG);
                valid = false;
            }
        }
    }

    private void validateUsername() {
        if ( !valid ) {
            return;
        }

        ViewConfig username = settings.getElement("username");

        if ( username != null && username.getEnabled() ) {
            if (TextUtils.isEmpty(info.getUsername())) {

                ToastUtils.show(context,
                        context.getString(
                                R.string.missing_username,
                                info.getUsernameHint()),
                        Toast.LENGTH_LONG);

                valid = false;
            }
        }
    }
}
