package valnorel;

import android.app.Activity;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Activity trigger for network connectivity events
 */
public class ConnectionStateTrigger implements ActivityTrigger {

    @Override
    public void trigger(Activity activity) throws TriggerException {

        // Refresh the network monitor when not connected
        ValnorelApp app = ValnorelApp.getInstance();
        NetworkConnectionManager manager = app.phoneService;

        // Only NOT_CONNECTED forces a refresh; getState() must not return null here.
        if (manager.getState().equals(NetworkState.NOT_CONNECTED)) {
            manager.refreshNetworkMonitor();
        }

    }

}
