/*
 * Validates a hostname in one of two ways, chosen by how DomainPort parses it. An IP address is
 * probed on a new worker thread that opens a TCP socket to the parsed domain and port. Any other
 * name goes to DnsResolver, with this object as its SessionCallback: onSessionStarted counts as
 * valid and onSessionStopped as invalid. Work starts in the constructor, and every outcome passes
 * through notifyResult, which drops results once stop() has been called.
 */
package valnorel;

import java.io.IOException;
import java.net.Socket;

/**
 * This class is used to check if the entered hostname is reachable or can be resolved.
 *
 */
class HostnameValidator implements Runnable, SessionCallback {

    /** Callback used to notify about successes/failures. */
    private final ValidationCallback callback;

    /** Contains a parsed hostname. */
    private final DomainPort domainPort;

    /** Flag indicating if the validator is stopped and results should be ignored. */
    private volatile boolean stopped = false;

    /**
     * Creates an instance on the hostname that will be validated.
     *
     * @param hostname that will be validated
     * @param callback to call when the validation result is ready
     */
    HostnameValidator(String hostname, final ValidationCallback callback) {
        this.callback = callback;

        domainPort = new DomainPort(hostname);

        if (domainPort.isIpAddress()) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("HostnameValidator", "Start socket connection");
            }

            // One thread per validator; the callback is invoked on this thread, so receivers must
            // post any UI work themselves.
            Thread tr = new Thread(this, "HostnameValidator");
            tr.start();

        } else {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("HostnameValidator", "Start dns resolve for " + hostname);
            }

            // Start name resolve. The validation result will be returned asynchronously.
            new DnsResolver(hostname, this);
        }
    }

    /**
     * Runs only when the hostname is an IP address: checks whether a connection to it
     * can be opened and reports the result.
     */
    @Override
    public void run() {
        Socket socket = null;
        boolean connected = false;

        try {
            // Establish the connection to the endpoint
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("HostnameValidator", "Try socket connection to dstName="
                        + domainPort.getDomain() + " dstPort=" + Integer.valueOf(domainPort.getPort()));
            }

            // No timeout is set, so this blocks for as long as the platform's connect attempt
            // takes; any exception, from the port conversion or the connect, is caught below and
            // reported as invalid.
            socket = new Socket(domainPort.getDomain(), Integer.valueOf(domainPort.getPort()));
            // The host-and-port constructor connects before returning, so reaching this line
            // normally means connected is true.
            connected = socket.isConnected();

            if (connected) {
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("HostnameValidator", "Socket connected");
                }

                notifyResult(true);
            } else {
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("HostnameValidator", "Socket not connected");
                }

                notifyResult(false);
            }
        } catch (Exception e) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("HostnameValidator", "Socket not connected. Exception occurred.");
            }

            notifyResult(false);
        } finally {
            // The socket is only a probe and is closed whatever the outcome; a failure to close is
            // ignored because the result has already been sent.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // Cannot close socket
                }
            }
        }
    }

    /**
     * Called when the hostname has been resolved.
     */
    @Override
    public void onSessionStarted() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("HostnameValidator", "Resolved: domainPort=" + domainPort);
        }
        notifyResult(true);
    }

    @Override
    public void onSessionStopped() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("HostnameValidator", "Invalid: domainPort=" + domainPort);
        }
        notifyResult(false);

    }

    /**
     * Does not abort a connect or lookup in progress; it only suppresses the callback. Volatile so
     * the worker thread sees the change.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Notifies the callback with the validation result unless the validator is stopped.
     *
     * @param result to send
     */
    private void notifyResult(boolean result) {
        if (stopped) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("HostnameValidator", "HostnameValidator is stopped. Ignore the result.");
            }

            return;
        }

        callback.onValidationResult(result);
    }

    /**
     * Interface for receiving callbacks from HostnameValidator.
     */
    public interface ValidationCallback {

        /**
         * Use this method to notify about the hostname validation completed.
         *
         * @param result of validation: success if valid hostname was entered.
         */
        void onValidationResult(boolean result);
    }
}
