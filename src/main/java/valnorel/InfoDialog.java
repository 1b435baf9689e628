package valnorel;

import android.content.Context;

import com.we.kall.R;

/**
 * Plain title and message with a single OK button.
 */
public class InfoDialog extends BaseDialogController {

    public InfoDialog() {
        FRAGMENT_TAG = "InfoDialogFragment";
    }

    public void setContent(Context context, String title, String message) {
        getDialogParams()
                .setTitle(title)
                .setMessage(message)
                .setPositiveLabel(context.getString(R.string.ok));
    }

    /**
     * A dialog that is not dismissible ignores the back key; only OK closes it.
     */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }
}
