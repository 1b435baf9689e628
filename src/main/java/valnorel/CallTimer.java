/*
 * Records a call's start once, both as wall-clock time and as elapsed time since boot; both
 * getters return 0 until initialize runs, and later initialize calls change nothing.
 */
package valnorel;

import android.os.SystemClock;

public class CallTimer {

    private boolean initialized = false;
	private long time = 0; //in milliseconds since January 1 1970
	private long elapsedStart = 0; //in milliseconds since boot

	public void initialize() {
        if (!initialized) {
            time = System.currentTimeMillis();
            elapsedStart = SystemClock.elapsedRealtime();
            initialized = true;
        }
	}

	public long getTime() {
		return time;
	}

	public long getElapsedStart() {
		return elapsedStart;
	}
}
