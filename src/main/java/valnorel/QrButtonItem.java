/*
 * Styles the QR button from a ViewConfig: label text, background color and text color, each only
 * when set, and then its enabled state.
 */
package valnorel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.we.kall.R;

public class QrButtonItem implements ItemBinder {
    @Override
    public String getId() {
        return "qr-button";
    }

    @Override
    public void apply(View rootView, ViewConfig config) {
        LinearLayout qrButton = rootView.findViewById(R.id.qr_button);
        TextView qrButtonText = rootView.findViewById(R.id.qr_button_text);

        // An empty or null value leaves the layout's own text or color in place.
        if (!TextUtils.isEmpty(config.getText())) {
            qrButtonText.setText(config.getText());
        }
        if (!TextUtils.isEmpty(config.getBackgroundColor())) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            qrButton.setBackgroundColor(Color.parseColor(config.getBackgroundColor()));
        }
        if (!TextUtils.isEmpty(config.getTextColor())) {
            qrButtonText.setTextColor(Color.parseColor(config.getTextColor()));
        }

        applyEnabled(qrButton, config.getEnabled());
    }
}
