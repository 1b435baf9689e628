/*
 * Keeps one product's status, which is NOT_VALID, VALID or LOCKED, in preferences under the
 * subclass's key. The status is read once at construction and written on each change. setValid and
 * setNotValid do nothing while locked, whereas lock and unlock always apply. Each transition runs
 * the matching subclass hook and then broadcasts a product update. Hooks run before initialStatus
 * is refreshed, so they still see the status held before the transition.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public abstract class ProductStatus {
    private int status;
    private int initialStatus;

    /**
     * This calls the subclass's getStorageKey before the subclass constructor has run, so that
     * method must not rely on instance fields. A CryptoException leaves the status at NOT_VALID.
     */
    public ProductStatus() {
        try {
            status = (Integer) new IntegerPreference(ValnorelApp.getInstance().getPreferences(),
                    getStorageKey()).getValue(ProductStatus.NOT_VALID);
        } catch (CryptoException e) {
            status = ProductStatus.NOT_VALID;
        } finally {
            initialStatus = status;
        }
    }

    public boolean isValid() {
        return (status == ProductStatus.VALID);
    }

    public boolean isLocked() {
        return (status == ProductStatus.LOCKED);
    }

    public void setNotValid() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("ProductStatus", "setNotValid - current status : " + this);
        }

        // When the status is already NOT_VALID the write is skipped, yet onNotValid and the
        // broadcast still run.
        if (status == ProductStatus.LOCKED) {
            return;
        }

        setStatusInternal(ProductStatus.NOT_VALID);
        onNotValid();
        notifyChanged();
    }

    public void setValid() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("ProductStatus", "setValid - current status : " + this);
        }

        if (status == ProductStatus.LOCKED) {
            return;
        }

        setValidInternal();
        notifyChanged();
    }

    public void lock() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("ProductStatus", "lock - current status : " + this);
        }

        setStatusInternal(ProductStatus.LOCKED);
        onLocked();
        notifyChanged();
    }

    /**
     * Reaches VALID from any state, including NOT_VALID, without the lock check that setValid
     * makes.
     */
    public void unlock() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("ProductStatus", "unlock - current status : " + this);
        }

        setValidInternal();
        notifyChanged();
    }

    boolean wasInitiallyInvalid() {
        return initialStatus == ProductStatus.NOT_VALID;
    }

    private void notifyChanged() {
        ProductUpdateReceiver.broadcastUpdate();
        initialStatus = status;
    }

    @Override
    public String toString() {
        String statusString = "Unknown status";

        if (status == LOCKED) {
            statusString = "LOCKED";
        } else if (status == NOT_VALID) {
            statusString = "NOT VALID";
        } else if (status == VALID) {
            statusString = "VALID";
        }

        return statusString;
    }

    private void setValidInternal() {
        setStatusInternal(ProductStatus.VALID);
        onValidated();
    }

    private void setStatusInternal(int productStatus) {
        // status is assigned only after setValue returns, so the in-memory value never runs ahead
        // of the stored one.
        if (status == productStatus) {
            return;
        }

        try {
            IntegerPreference statusStore =
                    new IntegerPreference(ValnorelApp.getInstance().getPreferences(), getStorageKey());
            statusStore.setValue(productStatus);
            status = productStatus;
        } catch (CryptoException e) {
            // the status stays unchanged
        }
    }

    protected abstract String getStorageKey();

    protected abstract void onValidated();

    protected abstract void onNotValid();

    protected abstract void onLocked();

    /**
     * These ints are the values written to preferences, so changing them would misread statuses
     * already saved.
     */
    private static final int NOT_VALID = 1;
    private static final int VALID     = 2;
    private static final int LOCKED    = 3;
}
