/*
 * Base dialog for rating prompts that keeps the ValnorelApp instance for subclasses and listeners,
 * plus a static prompt-enabled flag shared by all instances.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

public class RatingDialog extends Dialog {
    ValnorelApp app;
    private static boolean promptEnabled = true;

    public static void setPromptEnabled(boolean promptEnabled) {
        RatingDialog.promptEnabled = promptEnabled;
    }

    protected RatingDialog(Context context) {
        super(context);
        app = ValnorelApp.getInstance();
    }
}
