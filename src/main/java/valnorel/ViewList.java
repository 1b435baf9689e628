/*
 * Collects view elements that appear inline under views.
 */
package valnorel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "views", strict = false)
public class ViewList {

    @ElementList(inline = true, name = "views", required = false)
    private List<ViewConfig> views;

    /**
     * Gets the views.
     *
     * @return Value of views.
     */
    public List<ViewConfig> getViews() {
        // When nothing was parsed, returns a new empty list, so anything added to it is not kept.
        return views == null ? new ArrayList<>() : views;
    }
}
