/*
 * Checks that a hostname resolves. The work runs on a thread started by the constructor, and the
 * result is reported as onSessionStarted on success or onSessionStopped on UnknownHostException.
 */
package valnorel;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsResolver implements Runnable {

    private final String host;
    private final SessionCallback listener;

    public DnsResolver(String hostname, SessionCallback connListener) {
        this.host = hostname;
        this.listener = connListener;
        final String TAG = "DnsResolver";
        new Thread(this, TAG).start();
    }

    @Override
    public void run() {

        final String TAG = "DnsResolver";

        try {
            // The resolved address is only logged; success means getByName returned without
            // throwing.
            InetAddress inetAddress = InetAddress.getByName(host);
            if (SipStatus.isSipAvailable())
                DebugLog.log(TAG, DebugLog.format("%s resolved to %s", host, inetAddress.getHostAddress()));
            listener.onSessionStarted();
        } catch (UnknownHostException u) {
            listener.onSessionStopped();
        }
    }
}
