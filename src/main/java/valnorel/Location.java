/*
 * Binding for a location element whose uri attribute is required, so parsing fails if it is
 * absent.
 */
package valnorel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "location", strict = false)
public class Location {

    @Attribute(name = "uri")
    private String uri;

    public String getUri() {
        return uri;
    }

}
