/*
 * Maps an account XML element, keeping only its optional server-list child and ignoring any other
 * content.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "account", strict = false)
public class AccountXml {
    @Element(name = "server-list", required = false)
    private ServerList serverList;

    public ServerList getServerList() {
        return serverList;
    }
}
