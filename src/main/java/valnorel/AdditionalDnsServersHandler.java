/*
 * Feeds extra DNS servers to the call manager each time a network change begins.
 * onNetworkChangeStarted refreshes the source. It stops if the source then reports no servers;
 * otherwise addServers calls z1 once and then y9 once per server. An AccountException3 from either
 * call is logged and swallowed, and onNetworkChangeFinished does nothing.
 */
package valnorel;

/**
 * The purpose of this class is to add additional DNS servers when the
 * <code>DnsServerSource</code>'s method <code>getServers</code> returns it
 * otherwise will do nothing
 */
public class AdditionalDnsServersHandler implements NetworkChangeCaller.NetworkChangeListener {
    private DnsServerSource dnsSource;
    private CallManagerNative dnsConfig;

    AdditionalDnsServersHandler(DnsServerSource dnsServerSource, CallManagerNative dnsConfig) {
        this.dnsSource = dnsServerSource;
        this.dnsConfig = dnsConfig;
    }

    @Override
    public void onNetworkChangeStarted() {
        // The refresh runs before the empty check, so both the check and the loop in addServers
        // read the refreshed set.
        this.dnsSource.refresh();

        if (dnsSource.getServers().isEmpty()) {
            return;
        }

        try {
            addServers();
        } catch (AccountException3 e) {
            if (SipStatus.isSipAvailable())
                DebugLog.log("AdditionalDnsServersHandler",
                        "Failed to add servers." +
                                "Exception thrown");
        }
    }

    private void addServers() throws AccountException3 {
        dnsConfig.z1();

        for (String server : dnsSource.getServers()) {
            if (SipStatus.isSipAvailable())
                DebugLog.log("AdditionalDnsServersHandler",
                        "Add server = " + server);
            dnsConfig.y9(server);
        }
    }

    @Override
    public void onNetworkChangeFinished() {

    }
}
