/*
 * Privacy policy record that Simple XML reads from a root element with status and version
 * children. everShown has no annotation, so it is not read from XML and stays false until set in
 * code.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "root")
public class PrivacyPolicyInfo {
    @Element(name = "status")
    private int status;
    @Element(name = "version")
    private float version;
    private boolean everShown;

    public boolean isEverShown() {
        return this.everShown;
    }

    public void setEverShown(boolean everShown2) {
        this.everShown = everShown2;
    }

    public float getVersion() {
        return this.version;
    }

    public void setVersion(float version2) {
        this.version = version2;
    }

    @Override
    public String toString() {
        return "PrivacyPolicyInfo{everShown=" + this.everShown + ", status=" + this.status + ", version=" + this.version + '}';
    }
}
