/*
 * Applies the "create-account" element's config to the create-account button, setting text and
 * both colours only when their values are non-empty and always passing on the enabled flag.
 */
package valnorel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.we.kall.R;

public class CreateAccountButtonStyler implements ItemBinder {
    @Override
    public void apply(View view, ViewConfig config) {
        Button button = (Button) view.findViewById(R.id.create_account_button);

        if (!TextUtils.isEmpty(config.getText())) {
            button.setText(config.getText());
        }

        if (!TextUtils.isEmpty(config.getBackgroundColor())) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on anything it cannot parse.
            button.setBackgroundColor(Color.parseColor(config.getBackgroundColor()));
        }

        if (!TextUtils.isEmpty(config.getTextColor())) {
            button.setTextColor(Color.parseColor(config.getTextColor()));
        }

        applyEnabled(button, config.getEnabled());
    }

    @NonNull
    @Override
    public String getId() {
        return "create-account";
    }
}
