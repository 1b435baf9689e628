package valnorel;

public final class SipStatus {
    /**
     * If an exception occurs, for example before AppServices.init, SIP counts as available here
     * but as inactive below.
     */
    public static boolean isSipAvailable() {
        try {
            return AppServices.getInstance().getSipStack().isStarted();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * The same gate as isSipAvailable, under the name the preference screens use before logging.
     */
    public static boolean isDebugEnabled() {
        return isSipAvailable();
    }

    public static boolean isSipActive() {
        boolean z = false;
        try {
            if (AppServices.getInstance().getSipStack().isFullyActive()) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            return false;
        }
    }
}
