/*
 * Answers a click on a locked premium preference with an info dialog, titled in upper case; clicks
 * on unlocked preferences do nothing here.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;

import androidx.preference.Preference;

import com.we.kall.R;

public class GoldPreferenceHandler extends PremiumPreferenceHandler {
    @Override
    public void onPreferenceClick(Context context, Preference preference) {
        if (isLocked(preference)) {
            String preferenceName = context.getString(R.string.get_valnorel_gold_dialog_title).toUpperCase();
            String message = context.getString(R.string.get_valnorel_gold_dialog_message);

            // The context must be an Activity, or this cast throws ClassCastException.
            UiHelper.showInfoDialog((Activity) context, preferenceName, message);
        }
    }
}
