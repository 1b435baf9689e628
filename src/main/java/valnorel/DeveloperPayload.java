/*
 * Simple XML binding for a developer_payload element whose required payload child is read as a
 * string; other content is ignored.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "developer_payload", strict = false)
public class DeveloperPayload {
    @Element(name = "payload", required = true)
    private String payload;

    public String getPayload() {
        return payload;
    }
}
