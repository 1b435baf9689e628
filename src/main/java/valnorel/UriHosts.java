/*
 * Extracts a URL's host, giving an empty string when there is none and throwing on malformed
 * syntax.
 */
package valnorel;

import java.net.URI;
import java.net.URISyntaxException;

public class UriHosts {
    public static String hostOf(String requestUrl) throws URISyntaxException {
        String host = new URI(requestUrl).getHost();
        return host != null ? host : "";
    }
}
