/*
 * Simple XML binding for a features root whose inline feature children form the top level of the
 * feature tree.
 */
package valnorel;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "features", strict = false)
public class Features {

    @ElementList(name = "feature", required = false, inline = true)
    private List<Feature> features;

    /**
     * Never null. With no feature children it returns the shared immutable empty list, so callers
     * must not add to it.
     */
    public List<Feature> getFeatures() {
        return features != null ? features : Collections.EMPTY_LIST;
    }

}
