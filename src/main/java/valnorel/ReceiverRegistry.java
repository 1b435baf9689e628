/*
 * Builds a fixed list of broadcast receivers once and registers or unregisters them as a group.
 * The constructor adds a connectivity receiver only below API 21, then an account-reload receiver,
 * then a local MwiReceiver for two actions. register and unregisterAll each act only when a
 * context is present and the registered flag is in the opposite state, so a repeated call does
 * nothing.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.accounts.mwi.MwiReceiver;

import java.util.ArrayList;
import java.util.List;

public class ReceiverRegistry {

    private List<ReceiverEntry> receivers = new ArrayList<>();
    private Context context;
    private LocalBroadcastManager localBroadcastManager;
    private volatile boolean registered =  false;

    public ReceiverRegistry(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            IntentFilter connIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            receivers.add(new ReceiverEntry(new ConnectivityReceiver(), connIntentFilter));
        }

        IntentFilter reloadAccountsIntentFilter = new IntentFilter("com.valnorel.android.phone.RELOAD_ACCOUNTS");
        receivers.add((new ReceiverEntry(new ReloadAccountsReceiver(), reloadAccountsIntentFilter)));

        IntentFilter serviceStopIntentFilter = new IntentFilter("PollEventsService.SERVICE_STOPPED");
        // Both actions share one filter, so MwiReceiver gets both the service-stopped broadcast
        // and the new-message broadcast.
        serviceStopIntentFilter.addAction("com.valnorel.android.accounts.mwi.RECEIVED_NEW_MESSAGE");

        BroadcastReceiver mwiReceiver = new MwiReceiver();
        receivers.add(new ReceiverEntry(mwiReceiver, serviceStopIntentFilter, true));

        this.context = context;
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public void register() {

        if (context == null || registered) {
            return;
        }

        // The flag is set before the loop, so a later register call returns early instead of
        // registering the receivers twice.
        registered = true;
        for (ReceiverEntry entry : receivers) {
            if (entry.isLocalOnly()) {
                // Local entries go through LocalBroadcastManager, which delivers only broadcasts
                // sent through it within this process.
                localBroadcastManager.registerReceiver(entry.getReceiver(), entry.getFilter());
            } else if (Build.VERSION.SDK_INT >= 33) {
                // Nothing in the app sends RELOAD_ACCOUNTS: it comes from outside, as before.
                context.registerReceiver(entry.getReceiver(), entry.getFilter(), Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(entry.getReceiver(), entry.getFilter());
            }
        }
    }

    public void unregisterAll() {

        if (context == null || !registered) {
            return;
        }

        registered = false;
        for (ReceiverEntry entry : receivers) {
            if (entry.isLocalOnly()) {
                localBroadcastManager.unregisterReceiver(entry.getReceiver());
            } else {
                context.unregisterReceiver(entry.getReceiver());
            }
        }
    }
}
