/*
 * Stops the poll events service after a countdown of about five seconds on a background thread, so
 * that a later call can cancel it in time. startQuitThread cancels any countdown already running
 * and starts a new one, and stop cancels the running one. getInstance returns one shared instance,
 * created when the class is loaded.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;

import com.valnorel.android.phone.PollEventsService;

public class QuitValnorelStopService {


    private QuitThread quitThread;
    /**
     * Set by startQuitThread and cleared only by stop. It stays true after a countdown finishes
     * and stops the service.
     */
    private volatile boolean isStarted = false;


    public synchronized void startQuitThread(Context context) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("QuitValnorelStopService", "Start quit Valnorel thread");
        }
        // The old thread is only flagged. It exits at its next check and never stops the service.
        if (quitThread != null) {
            quitThread.requestStop();
            quitThread = null;
        }
        quitThread = new QuitThread(context);
        quitThread.start();
        setStarted(true);
    }

    public synchronized void stop() {

        if (SipStatus.isSipAvailable()) {
            DebugLog.log("QuitValnorelStopService", "Stop quit Valnorel thread");
        }

        if (quitThread != null) {
            quitThread.requestStop();
            quitThread = null;
            setStarted(false);
        }
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void setStarted(boolean isStarted) {
        this.isStarted = isStarted;
    }

    class QuitThread extends Thread {
        private Context context;
        private volatile boolean stopRequested = false;

        QuitThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Ten checks 500 ms apart give callers about five seconds to cancel. A stop request is
            // noticed at the next check, up to 500 ms later.
            for (int i = 0; i < 10; i++) {
                if (stopRequested) {
                    break;
                }
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("QuitValnorelStopService", "QuitThread wait for 500");
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    PhoneUtils.logException("QuitValnorelStopService", e);
                }
            }
            // Checked again after the last sleep, so a request made during that sleep still
            // cancels.
            if (!stopRequested) {
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("QuitValnorelStopService", "Stop PollEventsService");
                }
                DebugLog.log("QuitValnorelStopService", "start PollEventsService");
                Intent stopServiceIntent = new Intent(context, PollEventsService.class);
                // Stops the service only if an instance of it exists, so an absent service is left
                // alone.
                if (PollEventsService.hasInstance()) {
                    context.stopService(stopServiceIntent);
                }
            }
        }

        void requestStop() {
            stopRequested = true;
        }
    }

    private static final QuitValnorelStopService INSTANCE = new QuitValnorelStopService();

    public static QuitValnorelStopService getInstance() {
        synchronized (INSTANCE) {
            return INSTANCE;
        }
    }

}
