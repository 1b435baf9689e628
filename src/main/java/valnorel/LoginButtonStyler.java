/*
 * Applies the "login" element's config to the login button: text, background colour and text
 * colour are each set only when the config value is non-empty, and the enabled flag is always
 * passed on through applyEnabled.
 */
package valnorel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.we.kall.R;

public class LoginButtonStyler implements ItemBinder {

    @Override
    public void apply(View view, ViewConfig config) {
        Button loginButton = (Button) view.findViewById(R.id.login_button);

        if (!TextUtils.isEmpty(config.getText())) {
            loginButton.setText(config.getText());
        }

        if (!TextUtils.isEmpty(config.getBackgroundColor())) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on anything it cannot parse.
            loginButton.setBackgroundColor(Color.parseColor(config.getBackgroundColor()));
        }

        if (!TextUtils.isEmpty(config.getTextColor())) {
            loginButton.setTextColor(Color.parseColor(config.getTextColor()));
        }

        applyEnabled(loginButton, config.getEnabled());
    }

    @NonNull
    @Override
    public String getId() {
        return "login";
    }
}
