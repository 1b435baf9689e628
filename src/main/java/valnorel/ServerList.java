/*
 * Binding for a server_list element whose inline server children are read as plain strings.
 */
package valnorel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "server_list", strict = false)
public class ServerList {

    @ElementList(entry = "server", inline = true, required = false)
    private List<String> servers;

    /**
     * Returns a new empty list when no server element was present, so the result is never null and
     * can be modified.
     */
    public List<String> getServers() {
        return servers != null ? servers : new ArrayList<String>();
    }

}
