/*
 * Simple XML binding for an options element with an optional layout value, which syncLayout copies
 * into a key/value map.
 */
package valnorel;

import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "options", strict = false)
public class LayoutOptions {
    @Element(name = "layout", required = false)
    private String layout;

    /**
     * Not annotated, so the parser leaves it alone. It stays empty until syncLayout is called
     * after parsing.
     */
    private Map<String, String> values = new HashMap<>();

    public void syncLayout() {
        values.put("layout", layout);
    }

    public Map<String, String> getValues() {
        return values != null ? values : new HashMap<>();
    }

}
