package valnorel;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * Host checks for the account forms, DTMF symbols for the engine and random local ports.
 */
public final class DomainValidator {

    /**
     * One host name label: letters, digits and inner hyphens, at most 63 characters.
     */
    private static final Pattern LABEL = Pattern.compile("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?");

    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    private static final Pattern IPV6 = Pattern.compile("[0-9A-Fa-f:.]+");

    /**
     * Random ports are taken from 1025 to 65535, the range ProvisioningConfig accepts.
     */
    private static final int MIN_PORT = 1025;
    private static final int MAX_PORT = 65535;

    private static final Random random = new Random();

    private DomainValidator() {
    }

    /**
     * Accepts a host name (a trailing dot allowed), an IPv4 address or a bracketed IPv6 address,
     * each optionally followed by ":port" with a port from 1 to 65535. Example: "sip.example.com:5061".
     */
    public static boolean isValid(String address) {
        if (address == null || address.isEmpty()) {
            return false;
        }

        String host = address;
        if (host.startsWith("[")) {
            int end = host.indexOf(']');
            if (end < 0) {
                return false;
            }
            String rest = host.substring(end + 1);
            if (!rest.isEmpty() && !(rest.startsWith(":") && isPort(rest.substring(1)))) {
                return false;
            }
            String ipv6 = host.substring(1, end);
            return ipv6.contains(":") && IPV6.matcher(ipv6).matches();
        }

        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            if (!isPort(host.substring(colon + 1))) {
                return false;
            }
            host = host.substring(0, colon);
        }

        if (IPV4.matcher(host).matches()) {
            return true;
        }
        if (host.endsWith(".")) {
            host = host.substring(0, host.length() - 1);
        }
        if (host.isEmpty() || host.length() > 253) {
            return false;
        }
        for (String label : host.split("\\.", -1)) {
            if (!LABEL.matcher(label).matches()) {
                return false;
            }
        }
        // A name made only of digits and dots that is no IPv4 address, e.g. "1.2.3", is rejected.
        return !host.matches("[0-9.]+");
    }

    /**
     * The DTMF symbol as the engine takes it: the character code of a digit, '*', '#' or a letter
     * A-D in upper case.
     */
    public static int toDtmfTone(char symbol) {
        return Character.toUpperCase(symbol);
    }

    /**
     * A random local port from 1025 to 65535.
     */
    public static int nextPort() {
        synchronized (random) {
            return MIN_PORT + random.nextInt(MAX_PORT - MIN_PORT + 1);
        }
    }

    private static boolean isPort(String text) {
        if (text.isEmpty() || text.length() > 5) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        int port = Integer.parseInt(text);
        return port > 0 && port <= 65535;
    }
}
