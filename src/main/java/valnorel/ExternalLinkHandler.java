/*
 * Handles clicks on premium preferences by offering the subscription dialog when the preference is
 * locked; clicks on unlocked preferences do nothing here.
 */
package valnorel;

import android.content.Context;

import androidx.preference.Preference;

public class ExternalLinkHandler extends PremiumPreferenceHandler {
    @Override
    public void onPreferenceClick(Context context, Preference preference) {
        if (isLocked(preference)) {
            SubscriptionDialogFragment.show3(context);
        }
    }
}
