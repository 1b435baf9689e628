/*
 * Static feature switches, each read from ConfigProvider's config store by integer key on every
 * call, with nothing cached. Most gates need two keys that are both true. Several also turn on
 * when the app reports a valid license, or, for gate 1727, a valid SubscriptionProduct, whatever
 * the keys say. Gate 2314 reverses the license check.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public final class FeatureGates {
    private FeatureGates() {
    }

    public static boolean isGate1729Enabled() {
        ValnorelApp app = ValnorelApp.getInstance();
        // && binds tighter than ||, so the result is (1729 and 2329) or licensed. For example,
        // 1729 true, 2329 false and licensed gives true. The license is only checked when the key
        // pair fails.
        return ConfigProvider.getConfigStore().getBoolean(1729) && ConfigProvider.getConfigStore().getBoolean(2329) || app.isLicenseValid();
    }

    public static boolean isGate1728Enabled() {
        // There is no license fallback here, so both keys must be true.
        return ConfigProvider.getConfigStore().getBoolean(1728) && ConfigProvider.getConfigStore().getBoolean(2328);
    }

    @Deprecated
    public static boolean isGate1706Enabled() {
        ValnorelApp app = ValnorelApp.getInstance();
        return ConfigProvider.getConfigStore().getBoolean(1706) && ConfigProvider.getConfigStore().getBoolean(2306) || app.isLicenseValid();
    }

    public static boolean isGate1708Enabled() {
        ValnorelApp app = ValnorelApp.getInstance();
        return ConfigProvider.getConfigStore().getBoolean(1708) && ConfigProvider.getConfigStore().getBoolean(2308) || app.isLicenseValid();
    }

    public static boolean isGate1707Enabled() {
        return ConfigProvider.getConfigStore().getBoolean(1707) && ConfigProvider.getConfigStore().getBoolean(2307);
    }

    public static boolean isGate1715Enabled() {
        ValnorelApp app = ValnorelApp.getInstance();
        // Same rule as the one-line form: the license is consulted only when the key pair is
        // false.
        boolean bl = ConfigProvider.getConfigStore().getBoolean(1715) && ConfigProvider.getConfigStore().getBoolean(2315);
        if (!bl) {
            bl = app.isLicenseValid();
        }
        return bl;
    }

    public static boolean isGate1726Enabled() {
        ValnorelApp app = ValnorelApp.getInstance();
        // Key 1726 is paired with key 2316.
        boolean bl = ConfigProvider.getConfigStore().getBoolean(1726) && ConfigProvider.getConfigStore().getBoolean(2316);
        if (!bl) {
            bl = app.isLicenseValid();
        }
        return bl;
    }

    public static boolean isGate1723Enabled() {
        return ConfigProvider.getConfigStore().getBoolean(1723) && ConfigProvider.getConfigStore().getBoolean(2324);
    }

    public static boolean isGate1727Enabled() {
        boolean bl = ConfigProvider.getConfigStore().getBoolean(1727) && ConfigProvider.getConfigStore().getBoolean(2327);
        if (!bl) {
            // The fallback is SubscriptionProduct.isValid, not the app license.
            bl = SubscriptionProduct.isValid();
        }
        return bl;
    }

    public static boolean isGate1713Enabled() {
        ValnorelApp app = ValnorelApp.getInstance();
        boolean bl = ConfigProvider.getConfigStore().getBoolean(1713) && ConfigProvider.getConfigStore().getBoolean(2313);
        if (!bl) {
            bl = app.isLicenseValid();
        }
        return bl;
    }

    public static boolean isGate2314Enabled() {
        boolean alternateGateEnabled;
        ValnorelApp app = ValnorelApp.getInstance();
        // Key 2314 alone enables this gate. Otherwise key 1714 must be true and the license must
        // be invalid. For example, 2314 false, 1714 true and licensed gives false.
        boolean bl = ConfigProvider.getConfigStore().getBoolean(2314);
        if (bl) {
            alternateGateEnabled = true;
            return alternateGateEnabled;
        }
        alternateGateEnabled = ConfigProvider.getConfigStore().getBoolean(1714) && !app.isLicenseValid();
        return alternateGateEnabled;
    }

    /**
     * Like gates 1707, 1723, 1725 and 1728, this gate and 1720 have no license fallback.
     */
    public static boolean isGate1719Enabled() {
        return ConfigProvider.getConfigStore().getBoolean(1719) && ConfigProvider.getConfigStore().getBoolean(2320);
    }

    public static boolean isGate1720Enabled() {
        return ConfigProvider.getConfigStore().getBoolean(1720) && ConfigProvider.getConfigStore().getBoolean(2321);
    }

    public static boolean isGate1725Enabled() {
        return ConfigProvider.getConfigStore().getBoolean(1725) && ConfigProvider.getConfigStore().getBoolean(2326);
    }

    public static boolean isGate1730Enabled() {
        ValnorelApp app = ValnorelApp.getInstance();
        boolean bl = ConfigProvider.getConfigStore().getBoolean(1730) && ConfigProvider.getConfigStore().getBoolean(2330);
        if (!bl) {
            bl = app.isLicenseValid();
        }
        return bl;
    }
}
