package valnorel;

import java.util.Set;

/**
 * The purpose of this interface is to retrieve a set of additional
 * DNS servers.
 * For versions less then Lollipop to return an empty set
 */
public interface DnsServerSource {
    /**
     * Get a set of DNS servers
     * @return a set of dns servers, should be empty if there are none
     */
    Set<String> getServers();

    /**
     * Refresh the set of servers.
     */
    void refresh();
}
