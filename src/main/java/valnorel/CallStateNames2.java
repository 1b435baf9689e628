/*
 * Maps an integer call state to a fixed lowercase label; only the values 1 through 11 have names.
 */
package valnorel;

public final class CallStateNames2 {
    private CallStateNames2() {
    }

    public static String stateToString(int state) {
        switch(state) {
            case 1:
                return "idle";
            case 2:
                return "active";
            case 3:
                return "incoming";
            case 4:
                return "call-waiting";
            case 5:
                return "dialing";
            case 6:
                return "onhold";
            case 7:
                return "disconnecting";
            case 8:
                return "disconnected";
            case 9:
                return "conference";
            case 10:
                return "ringing";
            case 11:
                return "busy";
            // Any other value, for example 0, 12 or -1, returns "unknown".
            default:
                return "unknown";
        }
    }
}
