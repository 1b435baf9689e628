package valnorel;

import android.os.SystemClock;

/**
 * Registration figures of one engine user, written to the debug log: how long the first
 * registration took after the user was created, and how many registrations followed.
 */
public class UserStats {

    /** elapsedRealtime when the user was created; 0 until then. */
    private long initializedAt;
    private int registrations;

    /**
     * engine is the stack the user lives in; these figures do not need to query it.
     */
    public UserStats(SipStackContext engine) {
    }

    /**
     * Called once the engine has created the user; a new user starts a new count.
     */
    public synchronized void onUserInitialized(AccountBase account, int userId) {
        initializedAt = SystemClock.elapsedRealtime();
        registrations = 0;
        DebugLog.log("UserStats", DebugLog.format("userId=%d accountId=%d initialized",
                userId, account.getAccountId()));
    }

    public synchronized void onUserRegistered(AccountBase account, int userId) {
        registrations++;
        long sinceInit = initializedAt == 0 ? -1 : SystemClock.elapsedRealtime() - initializedAt;
        DebugLog.log("UserStats", DebugLog.format(
                "userId=%d accountId=%d registered, registration %d, %d ms after init",
                userId, account.getAccountId(), registrations, sinceInit));
    }
}
