package valnorel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>TLS certificate errors. The engine reports them as a bit mask, one bit per constant in
 * declaration order.</p>

 */
public enum CertError {
    E_SCERR_ISSUER,
    E_SCERR_CERT,
    E_SCERR_DATE,
    E_SCERR_REVOKED,
    E_SCERR_INTERNAL,
    E_SCERR_NAME;

    /**
     * Decodes an error mask into its errors, lowest bit first. A mask of 0 gives an empty list.
     */
    public static List<CertError> fromCodes(int mask) {
        List<CertError> errors = new ArrayList<>();
        for (CertError error : values()) {
            if ((mask & (1 << error.ordinal())) != 0) {
                errors.add(error);
            }
        }
        return errors;
    }
}
