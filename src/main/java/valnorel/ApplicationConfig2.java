/*
 * Simple XML binding for an application element with an optional location child. When it is
 * absent, getLocation returns null, and unknown elements are ignored.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "application", strict = false)
public class ApplicationConfig2 {

    @Element(name = "location", required = false)
    private Location location;

    public Location getLocation() {
        return location;
    }

}
