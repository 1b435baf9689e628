/*
 * Maps application.network into four optional strings, one for each use- tag. Each is null when
 * absent and is never converted to a boolean here.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "application.network", strict = false)
public class NetworkConfig {

    @Element(name = "use-four-g", required = false)
    private String useFourG;

    @Element(name = "use-three-g", required = false)
    private String useThreeG;

    @Element(name = "use-two-g", required = false)
    private String useTwoG;

    @Element(name = "use-wifi", required = false)
    private String useWifi;

    /**
     * Simple XML calls this no-argument constructor before it sets the fields.
     */
    public NetworkConfig() {
    }

    public String getUseFourG() {
        return useFourG;
    }

    public String getUseThreeG() {
        return useThreeG;
    }

    public String getUseTwoG() {
        return useTwoG;
    }

    public String getUseWifi() {
        return useWifi;
    }
}
