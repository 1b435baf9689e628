/*
 * Styles the save-credentials checkbox row from a ViewConfig: label text and color, checkbox tint
 * and enabled state. The default value, when present, sets whether the box starts checked.
 */
package valnorel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.we.kall.R;
import com.valnorel.android.util.themeframework.customviews.CustomCheckBox;

public class SaveCredentialsItem implements ItemBinder {
    @Override
    public String getId() {
        return "save-credentials";
    }

    @Override
    public void apply(View rootView, ViewConfig config) {
        LinearLayout saveCredentialsWrapper = rootView.findViewById(R.id.save_credentials_wrapper);
        TextView saveCredentialsText = rootView.findViewById(R.id.save_credentials_text);
        CustomCheckBox saveCredentials = rootView.findViewById(R.id.save_credentials);

        if (!TextUtils.isEmpty(config.getText())) {
            saveCredentialsText.setText(config.getText());
        }
        if (!TextUtils.isEmpty(config.getTextColor())) {
            saveCredentialsText.setTextColor(Color.parseColor(config.getTextColor()));
        }
        if (!TextUtils.isEmpty(config.getBackgroundColor())) {
            // The config's background color is used as the checkbox tint, not as a background.
            saveCredentials.setTintColor(Color.parseColor(config.getBackgroundColor()));
        }

        applyEnabled(saveCredentialsWrapper, config.getEnabled());

        // Boolean.parseBoolean is true only for "true" in any letter case, so any other non-null
        // value unchecks the box.
        if (config.getDefaultValue() != null) {
            boolean isChecked = Boolean.parseBoolean(config.getDefaultValue());
            saveCredentials.setChecked(isChecked);
        }
    }
}
