/*
 * Binding for a social-links element whose item children are collected inline as SocialLink
 * entries.
 */
package valnorel;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "social-links", strict = false)
public class SocialLinks {

    @ElementList(inline = true, name = "item", required = false)
    private List<SocialLink> items;

    /**
     * With no items it returns the shared immutable empty list rather than null.
     */
    public List<SocialLink> getItems() {
        return items != null ? items : Collections.EMPTY_LIST;
    }

}
