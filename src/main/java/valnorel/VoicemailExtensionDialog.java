package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.we.kall.R;

/**
 * Asks for the voicemail number of an account that has none. The field is built in code under the
 * id that VoicemailExtensionDialogController watches, so OK is enabled only while it holds text.
 */
public class VoicemailExtensionDialog extends BaseDialogController {

    public interface Callback {
        void onVoicemailExtensionEntered(String extension);
    }

    private final Callback callback;

    public VoicemailExtensionDialog(Context context, Callback callback) {
        this.callback = callback;
        FRAGMENT_TAG = "VoicemailExtensionDialogFragment";
        getDialogParams().setTitle(context.getString(R.string.pref_voicemail_extension))
                .setMessage(context.getString(R.string.voicemail_extension_insturctions))
                .setNegativeText(context.getString(R.string.button_cancel));
    }

    @Override
    public GenericDialog createDialog(Context cntx) {
        return new VoicemailExtensionDialogController(cntx);
    }

    @Override
    public void bindContentView(View contentView) {
        EditText extension = new EditText(contentView.getContext());
        extension.setId(R.id.voicemail_extension_edittext);
        extension.setInputType(InputType.TYPE_CLASS_PHONE);
        ViewGroup body = (ViewGroup) contentView.findViewById(R.id.emptyPanel);
        body.setVisibility(View.VISIBLE);
        body.addView(extension);
    }

    @Override
    public void onPositiveClick(View contentView, Dialog dialog) {
        super.onPositiveClick(contentView, dialog);
        EditText extension = (EditText) contentView.findViewById(R.id.voicemail_extension_edittext);
        callback.onVoicemailExtensionEntered(extension.getText().toString().trim());
    }
}
