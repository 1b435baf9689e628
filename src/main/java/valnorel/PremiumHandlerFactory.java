/*
 * Returns a new PremiumHandler for every preference, whatever the argument.
 */
package valnorel;

import androidx.preference.Preference;

public final class PremiumHandlerFactory {
    public static PremiumPreferenceHandler create(Preference preference) {
        return new PremiumHandler();
    }
}
