package valnorel;

import android.content.Context;

import androidx.preference.Preference;

import com.we.kall.R;

/**
 * Click handler for rows that may carry a premium lock (see PremiumLockChecker). A click on a
 * locked row explains the lock: rows locked by an activation feature gate (global push, ZRTP) get
 * the prevent-use message, rows locked by the licence get the Gold dialog. Unlocked rows are left
 * to the preference.
 */
public class PremiumHandler extends PremiumPreferenceHandler {
    private final GoldPreferenceHandler goldHandler = new GoldPreferenceHandler();
    private final PreventUsePreferenceHandler preventUseHandler = new PreventUsePreferenceHandler();

    @Override
    public void onPreferenceClick(Context context, Preference preference) {
        if (!isLocked(preference)) {
            return;
        }
        int layout = preference.getLayoutResource();
        if (layout == R.layout.enable_global_push_preference_title_layout
                || layout == R.layout.enable_zrtp_preference_title_layout) {
            preventUseHandler.onPreferenceClick(context, preference);
        } else {
            goldHandler.onPreferenceClick(context, preference);
        }
    }
}
