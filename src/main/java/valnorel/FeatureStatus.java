/*
 * Links a stored product status, kept under the key zg, to the wideband codecs is_enabled flag.
 * Becoming valid writes true and then syncs accounts, while becoming not valid or locked writes
 * false.
 */
package valnorel;

public final class FeatureStatus extends ProductStatus {
    @Override
    protected void onValidated() {
        ValnorelDatabase
                .getInstance()
                .updateWidebandCodecs("is_enabled", true);
        PhoneUtils.syncAccounts();
    }

    @Override
    protected void onNotValid() {
        disable();
    }

    @Override
    protected void onLocked() {
        disable();
    }

    private void disable() {
        ValnorelDatabase
                .getInstance()
                .updateWidebandCodecs("is_enabled", false);
    }

    @Override
    protected String getStorageKey() {
        return "zg";
    }
}
