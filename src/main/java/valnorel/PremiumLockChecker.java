/*
 * Decides whether a premium preference is locked from its layout resource. Each listed layout maps
 * to a feature gate or feature object, and the preference is locked when that feature is off. Both
 * QoS DSCP layouts share gate 1730, and any unlisted layout is never locked.
 */
package valnorel;

import androidx.preference.Preference;

import com.we.kall.R;

public class PremiumLockChecker {
    public static boolean isLocked(Preference preference) {
        int preferenceLayout = preference.getLayoutResource();
        switch (preferenceLayout) {
            case R.layout.enable_presence_preference_title_layout:
                return !FeatureGates.isGate1708Enabled();
            case R.layout.auto_answer_preference_title_layout:
                return !FeatureGates.isGate1713Enabled();
            case R.layout.qos_dscp_signaling_preference_layout:
                return !FeatureGates.isGate1730Enabled();
            case R.layout.qos_dscp_media_preference_layout:
                return !FeatureGates.isGate1730Enabled();
            case R.layout.change_colors_preference_layout:
                return !FeatureGates.isGate1726Enabled();
            case R.layout.enable_global_push_preference_title_layout:
                return !new FeatureToggle().isEnabled();
            case R.layout.mwi_preference_layout:
                return !FeatureGates.isGate1729Enabled();
            case R.layout.enable_zrtp_preference_title_layout:
                return !new GoldFeature().isEnabled();
            // Preferences are identified only by layout, so two preferences sharing a layout
            // always share a lock state.
            default:
                return false;
        }
    }
}
