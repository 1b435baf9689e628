/*
 * Passes a network change request on to the VoIP core and brackets it with start and finish
 * callbacks on the listener given at construction. Nothing happens, not even the callbacks, when
 * the poll events service is not running.
 */
package valnorel;

import com.valnorel.android.phone.PollEventsService;

public class NetworkChangeCaller {

    
    interface NetworkChangeListener {
        void onNetworkChangeStarted();
        void onNetworkChangeFinished();
    }

    private NetworkChangeListener listener;

    public NetworkChangeCaller(NetworkChangeListener listener) {
        this.listener = listener;
    }

    public void requestNetworkChange() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("NetworkChangeCaller", "addNetworkChangeRequest");
        }
        notifyNetworkChange();
    }

    /**
     * Synchronized so that overlapping requests on one instance run one after another and their
     * start and finish pairs never interleave.
     */
    private synchronized void notifyNetworkChange() {
        if (!PollEventsService.isRunning()) {
            return;
        }
        listener.onNetworkChangeStarted();
        networkChanged2();

        // end notification
        listener.onNetworkChangeFinished();
    }

    private void networkChanged2() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("NetworkChangeCaller", "networkChanged()");
        }
        // A failure in the core is only logged, so the finish callback still follows the start
        // callback.
        try {
            VoipContext.getInstance().networkChanged2();
        } catch (AccountException3 ex) {
            DebugLog.log("NetworkChangeCaller", "networkChanged - " + ex.getMessage());
        }
    }
}
