/*
 * Static UI helpers that show or hide the soft keyboard for a view, build PendingIntents that open
 * MainActivity on a given tab, and show an informational dialog.
 */
package valnorel;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valnorel.android.ui.MainActivity;

public class UiHelper {

    public static void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // toggleSoftInput flips the keyboard's visibility, so calling this while the keyboard
            // is already shown hides it.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Null views are ignored; otherwise the keyboard is hidden from the window the view is
     * attached to.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static PendingIntent createTab102Intent(Context context) {
        // The tab position comes from TabFactory and travels as EXTRA_SHOW_TAB.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
        // stored position stays current.
        int position = TabFactory.getTabPosition(102);
        Intent intent = new Intent();

        intent.putExtra("EXTRA_SHOW_TAB", position);
        intent.setClass(context, MainActivity.class);

        // Uses a different request code from createTab101Intent, since PendingIntent matching
        // ignores extras and the two intents would otherwise share one tab position.
        return PendingIntent.getActivity(context, 1287402, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent createTab101Intent(Context context) {
        int position = TabFactory.getTabPosition(101);
        Intent intent = new Intent();

        intent.putExtra("EXTRA_SHOW_TAB", position);
        intent.setClass(context, MainActivity.class);

        return PendingIntent.getActivity(context, 1287401, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses GetPremiumFeaturesDialogController as a plain title-and-message dialog, shown on the
     * AppCompat activity that DeviceUtils resolves from the given activity.
     */
    public static void showInfoDialog(Activity activity, String title, String message) {
        GetPremiumFeaturesDialogController dialogController = new GetPremiumFeaturesDialogController();
        dialogController.setTitleAndMessage(title, message);
        dialogController.show(DeviceUtils.getAppCompatActivity(activity).getSupportFragmentManager());
    }

}
