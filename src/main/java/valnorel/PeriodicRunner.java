/*
 * Runs a task repeatedly on this Handler's thread at a fixed interval aligned to the start time.
 * startPeriodic runs the task at once, and each tick posts the next one before running the task.
 */
package valnorel;

import android.os.Handler;
import android.os.SystemClock;

public class PeriodicRunner extends Handler {
    private long intervalMillis = 0;
    private long nextTickTime = 0;
    private boolean running = false;
    private Runnable task;
    private Runnable tickRunnable;

    class TickRunnable implements Runnable {
        private TickRunnable() {
        }

        public void run() {
            PeriodicRunner.this.tick();
        }
    }

    public PeriodicRunner(Runnable runnable) {
        Preconditions2.checkNotNull(runnable);
        this.task = runnable;
        this.tickRunnable = new TickRunnable();
    }

    /**
     * A non-positive interval is refused with false and leaves any running schedule untouched;
     * otherwise any earlier schedule is cancelled first.
     */
    public boolean startPeriodic(long j) {
        if (j <= 0) {
            return false;
        }
        stop();
        this.intervalMillis = j;
        this.nextTickTime = SystemClock.uptimeMillis();
        this.running = true;
        tick();
        return true;
    }

    public void stop() {
        removeCallbacks(this.tickRunnable);
        this.running = false;
    }

    /**
     * Ticks missed while the thread was busy are skipped rather than run in a burst. Example: with
     * interval 1000, last tick 5000 and now 7300, the candidates are 6000, 7000 and 8000, so the
     * next tick is 8000.
     */
    private void tick() {
        if (this.running) {
            long uptimeMillis = SystemClock.uptimeMillis();
            long j = this.nextTickTime;
            // advance to the first tick after the current time
            while (true) {
                j += this.intervalMillis;
                if (uptimeMillis < j) {
                    break;
                }
            }
            // Posted before the task runs, so a task that calls stop() cancels the next tick.
            postAtTime(this.tickRunnable, j);
            this.nextTickTime = j;
            this.task.run();
        }
    }
}
