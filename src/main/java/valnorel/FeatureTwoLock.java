/*
 * Status whose validation sets the H264 enabled flag in ValnorelDatabase, sets the active flag
 * only when the status started out invalid, and syncs accounts. Not-valid and locked both clear
 * only the enabled flag.
 */
package valnorel;

public final class FeatureTwoLock extends ProductStatus {

    @Override
    protected void onValidated() {

        ValnorelDatabase.getInstance().setH264Enabled(true);
        if (wasInitiallyInvalid()) {
            ValnorelDatabase.getInstance().setH264Active(true);
        }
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

        ValnorelDatabase.getInstance().setH264Enabled(false);
    }

    @Override
    protected String getStorageKey() {
        return "h2";
    }
}
