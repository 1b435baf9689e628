/*
 * Collects the repeated Theme elements that sit directly inside application.colors into one list.
 */
package valnorel;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "application.colors", strict = false)
public class ColorsConfig {

    @ElementList(inline = true, name = "colors", required = false)
    private List<Theme> colors;

    /**
     * Returns null, not an empty list, when no entry appeared.
     */
    public List<Theme> getColors() {
        return colors;
    }
}
