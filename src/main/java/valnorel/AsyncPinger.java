/*
 * Checks whether a host answers by running the system ping binary on a thread of its own, and
 * reports the result through a SessionCallback. The constructor starts the thread, so no further
 * call is needed. doPing reads only the first output line and passes it to handlePingOutput. A
 * line containing "bytes of data" calls onSessionStarted; any other line, no output, or an
 * exception calls onSessionStopped.
 */
package valnorel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class AsyncPinger implements Runnable {

    private final String host;
    private final SessionCallback listener;

    AsyncPinger(SessionCallback listener, String domain) {
        this.listener = listener;
        host = domain;

        final String TAG = "AsyncPing";
        if (SipStatus.isSipActive())
            DebugLog.log(TAG, "Created");

        // Both fields are assigned above this line, so run sees them set even though the thread
        // may start before the constructor returns.
        new Thread(this, TAG).start();
    }

    @Override
    public void run() {

        final String TAG = "AsyncPing";

        doPing();
        if (SipStatus.isSipActive())
            DebugLog.log(TAG, "Finished");
    }

    private void doPing() {

        final String TAG = "AsyncPing";

        try {
            if (SipStatus.isSipAvailable())
                DebugLog.log(TAG, "Ping destination=" + host);

            // Merging stderr into stdout means an error printed by ping becomes the line read
            // below and is handled as an invalid ping.
            Process pingProc = new ProcessBuilder()
                    .command("/system/bin/ping", host)
                    .redirectErrorStream(true)
                    .start();

            BufferedReader br = null;

            try {
                InputStream is = pingProc.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                br = new BufferedReader(isr);
                String line = br.readLine();

                if (line != null)
                    handlePingOutput(line);
                else
                    listener.onSessionStopped();

            } catch (Exception e) {
                if (SipStatus.isSipAvailable())
                    DebugLog.log(TAG, "Exception occurred= " + e.getMessage());

                listener.onSessionStopped();
            } finally {
                try {
                    // The process is destroyed once the first line has been read, so ping does not
                    // keep running after the result is known.
                    pingProc.destroy();
                } catch (Exception e) {
                }
                if (br != null)
                    br.close();
            }
        } catch (IOException e) {
            listener.onSessionStopped();
        }
    }

    private void handlePingOutput(String output) {

        final String TAG = "AsyncPing";
        String info = "Ping resolved";

        if (output.contains("bytes of data")) {
            if (SipStatus.isSipActive())
                DebugLog.log(TAG, info);

            listener.onSessionStarted();
        } else {
            info = "Ping invalid";

            if (SipStatus.isSipActive())
                DebugLog.log(TAG, info);

            listener.onSessionStopped();
        }
    }
}
