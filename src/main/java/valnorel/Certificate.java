/*
 * Simple XML binding for a cert element carrying certificate text and server credential fields,
 * all optional strings. A missing child leaves its getter returning null.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "cert", strict = false)
public class Certificate {

    /**
     * data = true makes Simple XML write this value as a CDATA block when serialising, so
     * certificate text containing markup characters is kept intact.
     */
    @Element(name = "certificate", required = false, data = true)
    private String certificate;

    @Element(name = "server-username", required = false)
    private String serverUsername;

    @Element(name = "server-password", required = false, data = true)
    private String serverPassword;

    @Element(name = "server-version", required = false)
    private String serverVersion;

    @Element(name = "activation-condition", required = false)
    private String activationCondition;

    public String getCertificate() {
        return certificate;
    }

    public String getServerUsername() {
        return serverUsername;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public String getActivationCondition() {
        return activationCondition;
    }

}
