package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.we.kall.R;

/**
 * Asks for the username and password that a provisioned account lacks. The fields are built in
 * code under the ids that CredentialsDialogController watches, so OK is enabled only when both
 * hold text. The caller sets title and cancel text.
 */
public class CredentialsDialog extends BaseDialogController {

    public interface Callback {
        void onCredentialsEntered(String username, String password);
    }

    private Callback callback;
    private String username;

    public CredentialsDialog(Callback callback, String username) {
        this.callback = callback;
        this.username = username;
        FRAGMENT_TAG = "CredentialsDialogFragment";
    }

    @Override
    public GenericDialog createDialog(Context cntx) {
        return new CredentialsDialogController(cntx);
    }

    @Override
    public void bindContentView(View contentView) {
        Context context = contentView.getContext();
        Resources resources = context.getResources();

        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.setPadding((int) resources.getDimension(R.dimen.preference_dialog_text_padding_left),
                (int) resources.getDimension(R.dimen.preference_dialog_text_padding_top),
                (int) resources.getDimension(R.dimen.preference_dialog_text_padding_right),
                (int) resources.getDimension(R.dimen.preference_dialog_text_padding_bottom));

        EditText usernameEdit = new EditText(context);
        usernameEdit.setId(R.id.username);
        usernameEdit.setHint(R.string.pref_label_username);
        usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // Prefilled with what the QR code already gave, so often only the password is missing.
        usernameEdit.setText(username);
        fields.addView(usernameEdit);

        EditText passwordEdit = new EditText(context);
        passwordEdit.setId(R.id.password);
        passwordEdit.setHint(R.string.pref_label_password);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        fields.addView(passwordEdit);

        ViewGroup body = (ViewGroup) contentView.findViewById(R.id.emptyPanel);
        body.setVisibility(View.VISIBLE);
        body.addView(fields);
    }

    @Override
    public void onPositiveClick(View contentView, Dialog dialog) {
        super.onPositiveClick(contentView, dialog);
        EditText usernameEdit = (EditText) contentView.findViewById(R.id.username);
        EditText passwordEdit = (EditText) contentView.findViewById(R.id.password);
        callback.onCredentialsEntered(usernameEdit.getText().toString().trim(),
                passwordEdit.getText().toString());
    }
}
