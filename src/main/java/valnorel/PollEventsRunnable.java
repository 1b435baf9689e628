/*
 * Runs the VoIP core's event processing in a loop on its own thread. Between rounds it pauses for
 * a delay that a screen-state receiver sets: 200 ms with the screen on and 1000 ms with it off.
 * start registers that receiver and starts the thread; stop unregisters it and clears the running
 * flag, which the loop checks at the start of each round under the same lock. On Samsung devices
 * running Android 5.0 or 5.1 the loop sleeps instead of waiting, and after 1000 rounds it hands
 * over to a fresh thread.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.valnorel.android.phone.ValnorelApp;

public class PollEventsRunnable implements Runnable {

    private ScreenStateReceiver screenReceiver;
    /**
     * Volatile because the broadcast receiver writes it while the poll thread reads it. The new
     * value takes effect at the next pause.
     */
    private volatile long delay = 200L;
    private final VoipContext core;
    private volatile boolean isRunning;
    private Thread pollEventsThread;
    private boolean useSleepLoop = false;

    public PollEventsRunnable(VoipContext core) {
        this.core = core;
        isRunning = true;
        // Created here but started only by start, so constructing the object polls nothing.
        pollEventsThread = new Thread(this, "PollEventsThread");
        if (DeviceInfo2.isSamsung() &&
                (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)) {
            useSleepLoop = true;
        }
    }

    public void start() {
        Context context = ValnorelApp.getInstance();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = new ScreenStateReceiver();
        context.registerReceiver(screenReceiver, intentFilter);
        pollEventsThread.start();
    }

    public void stop() {
        synchronized (this) {
            ValnorelApp.getInstance().unregisterReceiver(screenReceiver);
            isRunning = false;
        }
    }

    private void pollWithWait() {
        while (true) {
            synchronized (this) {
                // wait releases the lock, so stop can get in during a pause. Nothing wakes the
                // loop, though, so it exits at this check once the current delay has run out.
                if (!isRunning) break;

                try {
                    // Failures from the core are dropped and polling goes on with the next round.
                    core.processEvents();
                } catch (AccountException3 ignored) {
                }

                try {
                    wait(delay);
                } catch (InterruptedException ex) {
                    // An interrupt ends polling for good, just as stop does.
                    isRunning = false;
                    break;
                }

            }
        }
    }

    private void pollWithSleep() {
        int loopCount = 0;
        while (true) {
            synchronized (this) {
                if (!isRunning) break;

                try {
                    core.processEvents();
                } catch (AccountException3 ignored) {
                }

                try {
                    // Thread.sleep keeps the lock, so a call to stop blocks until the current
                    // sleep ends, which can take up to 1000 ms with the screen off.
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    isRunning = false;
                    break;
                }

                loopCount++;

                // After 1000 rounds, at least 200 seconds at the 200 ms delay, this same runnable
                // moves to a new thread and the current one returns. The count starts again from
                // zero there.
                if (loopCount >= 1000) {
                    restartThread();
                    break;
                }
            }
        }
    }

    @Override
    public void run() {
        if (useSleepLoop) {
            pollWithSleep();
        } else {
            pollWithWait();
        }
    }

    private void restartThread() {
        // The field is replaced and the old thread simply finishes.
        pollEventsThread = new Thread(this, "PollEventsThread");
        pollEventsThread.start();
    }

    class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                delay = 1000;
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                delay = 200;
            }
        }
    }
}
