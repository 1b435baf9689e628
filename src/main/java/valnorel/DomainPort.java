package valnorel;

import java.util.regex.Pattern;

/**
 * A hostname as the user enters it, split into domain and port: "host", "host:port",
 * "[ipv6]:port" or a bare IPv6 address. Without a port the SIP default 5060 applies.
 */
class DomainPort {
    private static final int DEFAULT_PORT = 5060;
    private static final Pattern IPV4 = Pattern.compile("^(\\d{1,3})(\\.\\d{1,3}){3}$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:.]*:[0-9a-fA-F:.]*$");

    private final String domain;
    private final int port;

    DomainPort(String hostname) {
        String host = hostname == null ? "" : hostname.trim();
        int parsedPort = DEFAULT_PORT;
        if (host.startsWith("[")) {
            int end = host.indexOf(']');
            if (end > 0) {
                parsedPort = parsePort(host.substring(end + 1));
                host = host.substring(1, end);
            }
        } else if (host.indexOf(':') == host.lastIndexOf(':') && host.indexOf(':') >= 0) {
            parsedPort = parsePort(host.substring(host.indexOf(':')));
            host = host.substring(0, host.indexOf(':'));
        }
        this.domain = host;
        this.port = parsedPort;
    }

    /**
     * Reads ":port"; anything else keeps the default port.
     */
    private static int parsePort(String value) {
        if (value.startsWith(":")) {
            try {
                return Integer.parseInt(value.substring(1));
            } catch (NumberFormatException e) {
                return DEFAULT_PORT;
            }
        }
        return DEFAULT_PORT;
    }

    String getDomain() {
        return domain;
    }

    int getPort() {
        return port;
    }

    boolean isIpAddress() {
        return IPV4.matcher(domain).matches() || IPV6.matcher(domain).matches();
    }
}
