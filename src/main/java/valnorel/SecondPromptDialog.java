package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.we.kall.R;

/**
 * Rating-flow question "Are you happy with the app?". Yes leads to the rating prompt, no to the
 * help and feedback options. Showing it marks the first prompt as done in the "apprater" prefs.
 */
public class SecondPromptDialog extends BaseDialogController {

    private SharedPreferences.Editor prefsEditor;

    public SecondPromptDialog(Context context, SharedPreferences.Editor prefsEditor) {
        this.prefsEditor = prefsEditor;
        FRAGMENT_TAG = "SecondPromptDialogFragment";

        getDialogParams()
                .setTitle(context.getString(R.string.are_you_happy_with, context.getString(R.string.app_name)))
                .setPositiveLabel(context.getString(R.string.yes))
                .setNegativeLabel(context.getString(R.string.plain_no));

        // Stored with the caller's next apply or commit of the same editor.
        prefsEditor.putBoolean("first_prompt", true);
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        AppRater.showLaterPrompt(dialog.getContext(), prefsEditor);
    }

    @Override
    public void onNegativeClick(View view, Dialog dialog) {
        super.onNegativeClick(view, dialog);
        AppRater.showRatingPrompt(dialog.getContext(), prefsEditor);
    }
}
