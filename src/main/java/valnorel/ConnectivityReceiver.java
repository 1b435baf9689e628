package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Passes CONNECTIVITY_ACTION broadcasts (before Lollipop) to the app's NetworkConnectionManager,
 * which re-evaluates the network state.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkConnectionManager manager = ValnorelApp.getInstance().phoneService;
        if (manager != null) {
            manager.onIntentChange(intent);
        }
    }
}
