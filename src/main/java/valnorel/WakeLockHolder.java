/*
 * Keeps one partial wake lock held while at least one holder object is registered. acquire adds
 * the holder and takes the lock if not held; release removes it and drops the lock once the set is
 * empty. Holders form a set, so repeated acquires by one object are undone by a single release.
 */
package valnorel;

import android.os.PowerManager;

import java.util.HashSet;

@SuppressWarnings("javadoc")
public class WakeLockHolder{
/**
* To enforce keeping the system from going to sleep
*/
	private PowerManager.WakeLock wakeLock;
	private HashSet<Object> holders = new HashSet<Object>();
	private PowerManager mPowerManager;

	public WakeLockHolder(PowerManager powermgr) {
		mPowerManager = powermgr;
	}

	public synchronized void release(Object holder) {
		holders.remove(holder);
		if (wakeLock != null && holders.isEmpty() && wakeLock.isHeld()) {
			if (SipStatus.isSipAvailable()) {
				DebugLog.log("VoipWakeLock", "release WAKE LOCK");
			}
			wakeLock.release();
		}
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("VoipWakeLock", "release count=" + holders.size());
		}
	}
	
	public synchronized void acquire(Object holder) {
		holders.add(holder);
		// Created lazily on the first acquire; a release before that only updates the set.
		if (wakeLock == null) {
			wakeLock = mPowerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "VoipWakeLock");
		}
		if (!wakeLock.isHeld()) {
			if (SipStatus.isSipAvailable()) {
				DebugLog.log("VoipWakeLock", "acquire WAKE LOCK");
			}
			wakeLock.acquire();
		}
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("VoipWakeLock", "acquire count=" + holders.size());
		}
	}
}
