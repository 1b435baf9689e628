/*
 * Removes the reprovisioning waiting-actions fragment from an activity if it is attached, once
 * reprovisioning has produced a result.
 */
package valnorel;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

import com.valnorel.android.phone.ValnorelApp;

public class RemoveProvisioningFragmentAction implements ActivityAction {
    private static final boolean DBG =
            ValnorelApp.getLogLevel() >= 1;

    @Override
    public void execute(Activity activity) {
        if ( DBG ) {
            DebugLog.log("RemoveProvisionigFragmentAction", "execute");
        }

        FragmentManager fragmentManager = activity.getFragmentManager();

        // FragmentManager.isDestroyed exists only from API 17, so older devices skip this check.
        if (  Build.VERSION.SDK_INT >=  android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 &&
            fragmentManager.isDestroyed()) {
            // Activity already destroyed.
            return;
        }
        WaitingActionsFragment mWaitingActionsFragment =
                (WaitingActionsFragment) activity
                        .getFragmentManager()
                        .findFragmentByTag("ActivityWaitingActionsHandlerFragment.Reprovisioning");

        if ( mWaitingActionsFragment != null ) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where commit would throw.
            fragmentManager.beginTransaction()
                    .remove(mWaitingActionsFragment)
                    .commitAllowingStateLoss();
        }
    }
}
