/*
 * Pairs a BroadcastReceiver with its IntentFilter and a flag that selects in-process local
 * registration. The two-argument constructor leaves the flag false, so such entries are registered
 * through the context. ReceiverRegistry reads all three values.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public class ReceiverEntry {

    private IntentFilter filter;
    private BroadcastReceiver receiver;
    private boolean isLocalOnly;

    public ReceiverEntry(BroadcastReceiver receiver, IntentFilter filter) {
        this.receiver = receiver;
        this.filter = filter;
    }

    public ReceiverEntry(BroadcastReceiver receiver, IntentFilter filter, boolean isLocalOnly) {
        this.receiver = receiver;
        this.filter = filter;
        this.isLocalOnly = isLocalOnly;
    }

    public IntentFilter getFilter() {
        return filter;
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    public boolean isLocalOnly() {
        return isLocalOnly;
    }
}
