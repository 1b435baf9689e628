/*
 * Base for premium preference handling: bindView reflects the lock state on a bound row, and
 * subclasses decide what a click does.
 */
package valnorel;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.preference.Preference;

import com.we.kall.R;
import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;

public abstract class PremiumPreferenceHandler {
    public void bindView(View view, Preference preference) {
        ImageView premiumLock = (ImageView) view.findViewById(R.id.premium_lock);
        if (premiumLock != null) {
            if (isLocked(preference)) {
                premiumLock.setVisibility(View.VISIBLE);
            } else {
                premiumLock.setVisibility(View.GONE);
            }
        }

        CheckBox checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
        if (checkBox != null) {
            // A locked row hides its checkbox so the setting cannot be toggled; an unlocked one
            // shows it and routes its clicks to the preference.
            if (isLocked(preference)) {
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                // When a checkbox exists and the row is unlocked, the preference must be a
                // CheckBoxPreferenceWrapper, or this cast throws ClassCastException.
                checkBox.setOnClickListener((CheckBoxPreferenceWrapper) preference);
            }
        }
        view.invalidate();
    }

    /**
     * Package-private hook that subclasses can override to change the lock rule; by default it
     * defers to PremiumLockChecker.
     */
    boolean isLocked(Preference preference) {
        return PremiumLockChecker.isLocked(preference);
    }

    public abstract void onPreferenceClick(Context context, Preference preference);
}
