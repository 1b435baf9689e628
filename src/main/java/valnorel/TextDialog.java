/*
 * Shows a plain message in a ButtonDialog by building a padded, styled TextView and installing it
 * as the custom view.
 */
package valnorel;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.we.kall.R;

public class TextDialog extends ButtonDialog {
    private TextView textView;
    private String text;

    public TextDialog(Context context) {
        super(context);
        init(context);
    }

    public void setMessage(String message) {
        // The TextView exists from the constructor on, so the message can be set before or after
        // the dialog is shown.
        textView.setText(message);
        this.text = message;
    }

    private void init(Context context) {
        Resources resources = context.getResources();
        // Paddings are converted from dimension resources to whole pixels by truncation.
        int paddingLeft = (int) resources.getDimension(R.dimen.preference_dialog_text_padding_left);
        int paddingRight = (int) resources.getDimension(R.dimen.preference_dialog_text_padding_right);
        int paddingTop = (int) resources.getDimension(R.dimen.preference_dialog_text_padding_top);
        int paddingBottom = (int) resources.getDimension(R.dimen.preference_dialog_text_padding_bottom);

        textView = new TextView(context);
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        textView.setTextAppearance(context, R.style.TextPreferenceDialogStyle);
        setCustomView(textView);
    }
}
