/*
 * Binding for a theme element with an optional id and a set of colour entries.
 */
package valnorel;

import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(name = "theme", strict = false)
public class Theme {

    @Element(name = "id", required = false)
    private String themeId;

    /**
     * Each inline color element adds one entry keyed by its name attribute, with the element text
     * as value. For example, a color named primary with text #FFF maps primary to #FFF. With no
     * color element the map stays null.
     */
    @ElementMap(attribute = true, entry = "color", inline = true, key = "name", required = false)
    private Map<String, String> colors;

    public String getThemeId() {
        return themeId;
    }

    public Map<String, String> getColors() {
        return colors;
    }

}
