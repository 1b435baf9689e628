/*
 * Wraps the zrtp block of an account and keeps its enabled element as text, or null when that
 * element is absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "zrtp", strict = false)
public class ZrtpConfig {
    @Element(name = "enabled", required = false)
    private String enabled;

    public String getEnabled() {
        return this.enabled;
    }
}
