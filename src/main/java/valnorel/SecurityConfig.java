/*
 * Maps application.security into two optional strings, the protocol suite and the strong-cipher
 * flag, both null when missing and left unparsed.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "application.security", strict = false)
public class SecurityConfig {

    @Element(name = "security-protocol-suite", required = false)
    private String securityProtocolSuite;

    @Element(name = "use-only-strong-ciphers", required = false)
    private String useOnlyStrongCiphers;

    public String getSecurityProtocolSuite() {
        return securityProtocolSuite;
    }

    public String getUseOnlyStrongCiphers() {
        return useOnlyStrongCiphers;
    }
}
