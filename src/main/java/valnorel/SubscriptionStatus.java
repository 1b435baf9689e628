/*
 * Subscription status stored under the key ss. Its only action is to refresh account push on a new
 * thread when the status becomes valid after having been NOT_VALID.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public final class SubscriptionStatus extends ProductStatus {
    @Override
    protected void onValidated() {
        // An unlock from LOCKED to VALID does not trigger the sync, because only NOT_VALID counts
        // here.
        if (wasInitiallyInvalid()) {
            // sync on a background thread when the subscription just became valid
            Runnable runnable = () -> syncRemote();
            new Thread(runnable).start();
        }
    }

    @Override
    protected void onNotValid() {

    }

    @Override
    protected void onLocked() {

    }

    private static void syncRemote() {
        PushManager pushManager =
                ValnorelApp.getInstance().getPushManager();
        pushManager.refreshAccountPush();
    }

    @Override
    protected String getStorageKey() {
        return "ss";
    }
}
