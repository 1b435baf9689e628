/*
 * Binding for the branding file's license element. It holds only an optional location whose uri
 * names the license file.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "license", strict = false)
public class LicenseLocation {

    @Element(name = "location", required = false)
    private Location location;

    public Location getLocation() {
        return location;
    }
}
