/*
 * Hands out random 64-bit values from one shared SecureRandom and records each in a static set.
 * isNonceKnown reports true for a value until removeNonce drops it. Every call logs under the
 * Security tag, but only when SipStatus reports availability.
 */
package valnorel;

import java.security.SecureRandom;
import java.util.HashSet;

public class NonceManager {
    private static final SecureRandom secureRandom = new SecureRandom();
    private static HashSet<Long> knownNonces;

    static {
        NonceManager.knownNonces = new HashSet<Long>();
    }

    public static long generateNonce() {
        final long l = NonceManager.secureRandom.nextLong();
        // Adding a value that is already present leaves one entry, so a single removeNonce forgets
        // it.
        NonceManager.knownNonces.add(l);
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("Security", " - generateNonce");
        }
        return l;
    }

    public static void removeNonce(final long l) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("Security", " - removeNonce");
        }
        NonceManager.knownNonces.remove(l);
    }

    public static boolean isNonceKnown(final long l) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("Security", " - isNonceKnown");
        }
        return NonceManager.knownNonces.contains(l);
    }
}
