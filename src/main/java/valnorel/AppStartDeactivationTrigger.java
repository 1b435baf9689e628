package valnorel;

import android.app.Activity;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.DeactivateApplicationActivity;

/**
 * Activity trigger that launches the deactivation screen when the provisioning stage is app start.
 */
public class AppStartDeactivationTrigger implements ActivityTrigger {

    @Override
    public void trigger(Activity activity) throws TriggerException {

        // Only the APP_START stage is handled here; any other configured stage returns before the
        // state tracker is consulted.
        if (ConfigItemsHelper.getAppStartEvent() != ProvisioningStage.APP_START) {
            return;
        }

        StartupStateTracker tracker = ValnorelApp.getInstance().getStateTracker();
        if (tracker.isDeactivationRequired()) {
            DeactivateApplicationActivity.launchDeactivationScreen(activity);
        }

    }
}
