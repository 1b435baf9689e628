/*
 * Turns a call state's numeric id into a fixed upper-case name; ids 1 through 11 are named and any
 * other id yields "Unknown".
 */
package valnorel;

final class CallStateNames {
    private CallStateNames() {
    }

    public static String toStateName(CallState2 call) {
        String name;
        // A null state throws NullPointerException here.
        switch (call.getId()) {
            case 1: name = "IDLE"; break;
            case 2: name = "ACTIVE"; break;
            case 3: name = "INCOMING"; break;
            case 4: name = "CALL_WAITING"; break;
            case 5: name = "DIALING"; break;
            case 6: name = "ONHOLD"; break;
            case 7: name = "DISCONNECTING"; break;
            case 8: name = "DISCONNECTED"; break;
            case 9: name = "CONFERENCED"; break;
            case 10: name = "RINGING"; break;
            case 11: name = "BUSY"; break;
            default: name = "Unknown";
        }

        return name;
    }
}
