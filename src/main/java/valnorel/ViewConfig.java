/*
 * Maps one view element. Its name attribute identifies it, and optional children set its text,
 * colours, default value and enabled state.
 */
package valnorel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Holds the xml's view node definitions.
 */
@Root(name = "view", strict = false)
public class ViewConfig {

    @Element(name = "default-value", required = false)
    private String defaultValue;
    @Element(name = "background-color", required = false)
    private String backgroundColor;
    /**
     * A boxed Boolean, so null means the tag was absent, which is distinct from false. Simple XML
     * converts the tag text into it.
     */
    @Element(name = "enabled", required = false)
    private Boolean enabled;
    @Element(name = "text-color", required = false)
    private String textColor;
    /**
     * This attribute has no required=false and so defaults to required; a view element without a
     * name makes the whole parse fail.
     */
    @Attribute(name = "name")
    private String name;
    @Element(name = "text", required = false)
    private String text;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getName() {
        return name;
    }
}
