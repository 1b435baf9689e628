/*
 * Holds one partial wake lock, created on first use, which is acquired only in always-background
 * mode and released on request. Both methods synchronize on the instance, so an acquire and a
 * release on the same object never run at the same time.
 */
package valnorel;

import android.content.Context;
import android.os.PowerManager;

import com.valnorel.android.phone.ValnorelApp;

final class RegistrationWakeLock {
    private PowerManager.WakeLock wakeLock;

    synchronized void acquire() {
        // Outside always-background mode, acquire returns before creating or acquiring anything.
        if (BackgroundModeHelper.isAlwaysInBackground() == false) {
            return;
        }

        // Get an instance of the PowerManager
        if (this.wakeLock == null) {
            Context applicationContext = ValnorelApp.getContext();
            PowerManager powerManager =
                    (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null)
                this.wakeLock =
                        powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLockRegistration");
        }
        if(!this.wakeLock.isHeld()) {
            if(SipStatus.isSipAvailable()) {
                DebugLog.l("WakeLockRegistrationCon", "acquire registration wake lock");
            }
            // acquire() without a timeout holds the lock until release() is called. Wake locks are
            // reference-counted by default, and the isHeld check keeps repeated calls from
            // stacking counts.
            this.wakeLock.acquire();
        }
    }

    synchronized void release() {
        if(this.wakeLock != null && this.wakeLock.isHeld()) {
            if(SipStatus.isSipAvailable()) {
                DebugLog.l("WakeLockRegistrationCon", "release registration wake lock");
            }
            this.wakeLock.release();
        }
    }
}
