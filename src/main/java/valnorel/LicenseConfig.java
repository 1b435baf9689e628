/*
 * Root binding for a license file. The license child is required and leads to its certificate
 * data.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "valnorel-config", strict = false)
public class LicenseConfig {

    @Element(name = "license")
    private License license;

    public License getLicense() {
        return license;
    }

}
