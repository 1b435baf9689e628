/*
 * Maps the nav-drawer.settings.connectivity element, reading one optional listening-ports value.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "nav-drawer.settings.connectivity", strict = false)
public class ConnectivitySettings {

    /**
     * Raw text with no parsing or validation; it is null when absent.
     */
    @Element(name = "listening-ports", required = false)
    private String listeningPorts;

    /**
     * Gets the listeningPorts.
     *
     * @return Value of listeningPorts.
     */
    public String getListeningPorts() {
        return listeningPorts;
    }
}
