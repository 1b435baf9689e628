/*
 * Binding for one item of a social-links list, with optional name, icon and url texts. A missing
 * child leaves its getter returning null.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item", strict = false)
public class SocialLink {

    @Element(name = "name", required = false)
    private String name;

    @Element(name = "icon", required = false)
    private String icon;

    @Element(name = "url", required = false)
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

}
