/*
 * Simple XML binding for a named feature flag that can nest further feature elements inline,
 * forming a tree.
 */
package valnorel;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "feature", strict = false)
public class Feature {

    /**
     * name and enabled are required, so parsing fails when either is missing. enabled keeps its
     * raw text.
     */
    @Element(name = "name", required = true)
    private String name;

    @Element(name = "enabled", required = true)
    private String enabled;

    @ElementList(name = "feature", required = false, inline = true)
    private List<Feature> features;

    public String getEnabled() {
        return enabled;
    }

    public List<Feature> getFeatures() {
        // A feature with no children gives the shared immutable empty list instead of null.
        return features != null ? features : Collections.EMPTY_LIST;
    }

    public String getName() {
        return name;
    }
}
