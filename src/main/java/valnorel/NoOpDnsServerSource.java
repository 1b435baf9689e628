package valnorel;

import java.util.Collections;
import java.util.Set;

/**
 * This implementation will do nothing; it is used for android
 * versions lower than 21
 */
public class NoOpDnsServerSource implements DnsServerSource {

    @Override
    public Set<String> getServers() {
        // Always empty, so AdditionalDnsServersHandler never adds servers on these versions.
        return Collections.emptySet();
    }

    @Override
    public void refresh() {
    }
}
