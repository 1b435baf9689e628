/*
 * Binding for a provisioning element: a wrapped list of location entries plus optional QR options.
 */
package valnorel;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "provisioning", strict = false)
public class Provisioning {

    /**
     * Not inline, so entries sit inside a locations wrapper element. A missing wrapper leaves the
     * list null, which getProvisioningUri checks.
     */
    @ElementList(name = "locations", required = false)
    private List<Location> locations;

    @Element(name = "options", required = false)
    private QrOptions options;

    public List<Location> getLocations() {
        return locations;
    }

    public QrOptions getOptions() {
        return options;
    }

}
