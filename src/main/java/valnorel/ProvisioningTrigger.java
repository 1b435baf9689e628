/*
 * Starts reprovisioning when config flag 1724 is on, at least one account is stored and the app is
 * not yet marked active. Progress goes to a WaitingActionsFragment kept under a fixed tag, which
 * is reused when present. A ReprovisioningListener wraps that fragment for a
 * ProvisioningLongRequest. The app is marked active right after the request starts, so later
 * triggers return early.
 */
package valnorel;

import android.app.Activity;

import com.valnorel.android.phone.ValnorelApp;

public class ProvisioningTrigger implements ActivityTrigger {

    @Override
    public void trigger(Activity context) throws TriggerException {
        ValnorelDatabase db = ValnorelDatabase.getInstance();
        ValnorelApp app = ValnorelApp.getInstance();

        ConfigStore2 configStore = ConfigProvider.getConfigStore();
        if (!configStore.getBoolean(1724)) {
            return;
        }

        if (db.getAccountList().isEmpty() || app.isActive()) {
            return;
        }

        WaitingActionsFragment waitingActionsFragment = (WaitingActionsFragment) context.getFragmentManager().findFragmentByTag("ActivityWaitingActionsHandlerFragment.Reprovisioning");

        // Reusing the tagged fragment keeps a second handler from being added, e.g. when the
        // activity is recreated with its fragments restored.
        if (waitingActionsFragment == null) {
            waitingActionsFragment = addWaitingFragment(context);
        }

        startProvisioning(waitingActionsFragment);
        app.setActive(true);
    }

    private void startProvisioning(ResponseHandler waitingActionsFragment) {
        String url = ProvisioningUtils.getProvisioningUrl(ValnorelApp.getContext());
        ReprovisioningListener listener = new ReprovisioningListener(waitingActionsFragment);
        ProvisioningLongRequest reprovisionTask = new ProvisioningLongRequest(url, listener);
        reprovisionTask.execute();
    }

    private WaitingActionsFragment addWaitingFragment(Activity context) {
        WaitingActionsFragment reprovisionWaitingHandler = new WaitingActionsFragment();
        // Added with a tag but no container, so it has no view. commit is asynchronous, so
        // findFragmentByTag may not see it until the transaction runs.
        context.getFragmentManager().beginTransaction()
                .add(reprovisionWaitingHandler, "ActivityWaitingActionsHandlerFragment.Reprovisioning")
                .commit();
        return reprovisionWaitingHandler;
    }
}
