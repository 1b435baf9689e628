/*
 * Status whose validation sets the G729 enabled flag in ValnorelDatabase, sets the active flag
 * only when the status started out invalid, and syncs accounts. Not-valid and locked both clear
 * only the enabled flag.
 */
package valnorel;

public final class FeatureOneLock extends ProductStatus {

    @Override
    protected void onValidated() {

        ValnorelDatabase.getInstance().setG729Enabled(true);
        if (wasInitiallyInvalid()) {
            ValnorelDatabase.getInstance().setG729Active(true);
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

        ValnorelDatabase.getInstance().setG729Enabled(false);
    }

    @Override
    protected String getStorageKey() {
        return "g7";
    }
}
