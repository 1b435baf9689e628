/*
 * Lists DTMF modes; fromString needs the exact constant name, such as "E_DTMF_DISABLE", and throws
 * IllegalArgumentException otherwise.
 */
package valnorel;

public enum DtmfMode {
    E_DTMF_MEDIA_INBAND,
    E_DTMF_MEDIA_OUTBAND,
    E_DTMF_SIGNALLING_OUTBAND,
    E_DTMF_UNKNOWN,
    E_DTMF_SIGNALLING_OUTBAND_SYMBOLIC,
    E_DTMF_DISABLE;

    public static DtmfMode fromString(String value) {
        return Enum.valueOf(DtmfMode.class, value);
    }
}
