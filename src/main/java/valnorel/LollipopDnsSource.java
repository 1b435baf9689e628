/*
 * Collects the DNS server addresses of every connected network from ConnectivityManager as a set
 * of host-address strings. refresh clears both collections, gathers each connected network's DNS
 * list, then flattens those lists into the set. As a result getServers reflects only the latest
 * refresh and is empty before the first one. getServers returns the live set, which the next
 * refresh clears and refills.
 */
package valnorel;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class LollipopDnsSource implements valnorel.DnsServerSource {
    private Set<String> dnsServers;
    private List<List<InetAddress>> dnsServerLists;
    private ConnectivityManager connectivityManager;

    LollipopDnsSource(ConnectivityManager cm) {
        this.dnsServers = new HashSet<>();
        this.dnsServerLists = new LinkedList<>();
        this.connectivityManager = cm;
    }

    @Override
    public void refresh() {
        dnsServerLists.clear();
        dnsServers.clear();
        collectDnsServers();
        addDnsAddresses();
    }

    @Override
    public Set<String> getServers() {
        return dnsServers;
    }

    /**
     * Networks with no NetworkInfo, networks that are not connected, and networks without
     * LinkProperties are skipped.
     */
    private void collectDnsServers() {
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.isConnected()) {
                LinkProperties properties = connectivityManager.getLinkProperties(network);
                if (properties != null) {
                    dnsServerLists.add(properties.getDnsServers());
                }
            }
        }
    }

    private void addDnsAddresses() {
        for (List<InetAddress> dnsServerList : dnsServerLists) {
            for (InetAddress dnsServer : dnsServerList) {
                // The set drops duplicates when two networks share a server.
                dnsServers.add(dnsServer.getHostAddress());
            }
        }
    }
}
