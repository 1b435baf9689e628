/*
 * Chooses the DNS server source by API level: LollipopDnsSource on 21 and above, otherwise
 * NoOpDnsServerSource, which reports an empty set.
 */
package valnorel;

import android.net.ConnectivityManager;
import android.os.Build;

public class DnsSourceFactory {
    public static DnsServerSource create(ConnectivityManager manager) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    new LollipopDnsSource(manager)
                : new NoOpDnsServerSource();
    }
}
