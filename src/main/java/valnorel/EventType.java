/*
 * Lists the vendor event names a headset can send, each tied to the exact string it arrives as.
 * matches compares case-sensitively against that string. fromCode tries each name in turn and
 * returns UNKNOWN when none matches.
 */
package valnorel;

public enum EventType {
    USER_AGENT("USER-AGENT"),
    SENSOR_STATUS("SENSORSTATUS"),
    A2DP("A2DP"),
    AUDIO("AUDIO"),
    VOCALYST("VOCALYST"),
    LANG("LANG"),
    BATTERY("BATTERY"),
    CONNECTED("CONNECTED"),
    BUTTON("BUTTON"),
    DON("DON"),
    DOFF("DOFF"),
    UNKNOWN("UNKNOWN"),
    ;

    private final String code;

    EventType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    public boolean matches(String value) {
        // The constant's code is the receiver, so a null value returns false instead of throwing.
        return getCode().equals(value);
    }

    /**
     * A null or unrecognised string returns UNKNOWN. The literal "UNKNOWN" is not tested and
     * reaches the same fallback.
     */
    public static EventType fromCode(String code) {
        if (USER_AGENT.matches(code)) {
            return EventType.USER_AGENT;
        } else if (SENSOR_STATUS.matches(code)) {
            return EventType.SENSOR_STATUS;
        } else if (A2DP.matches(code)) {
            return EventType.A2DP;
        } else if (AUDIO.matches(code)) {
            return EventType.AUDIO;
        } else if (VOCALYST.matches(code)) {
            return EventType.VOCALYST;
        } else if (LANG.matches(code)) {
            return EventType.LANG;
        } else if (BATTERY.matches(code)) {
            return EventType.BATTERY;
        } else if (CONNECTED.matches(code)) {
            return EventType.CONNECTED;
        } else if (BUTTON.matches(code)) {
            return EventType.BUTTON;
        } else if (DON.matches(code)) {
            return EventType.DON;
        } else if (DOFF.matches(code)) {
            return EventType.DOFF;
        }
        return EventType.UNKNOWN;
    }
}
