/*
 * Simple XML binding for a license element whose cert child is required, so parsing fails without
 * it.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "license", strict = false)
public class License {

    @Element(name = "cert")
    private Certificate cert;

    public Certificate getCert() {
        return cert;
    }

}
