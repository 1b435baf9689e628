package valnorel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads the charset and the cache lifetime of a response from its HTTP headers.
 */
public final class HeaderParser {

    private static final String DEFAULT_CHARSET = "ISO-8859-1";

    private HeaderParser() {
    }

    /**
     * The charset parameter of Content-Type, e.g. "text/xml; charset=UTF-8" gives "UTF-8". Without
     * one the HTTP default ISO-8859-1 is returned.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers != null ? headers.get("Content-Type") : null;
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    /**
     * Builds the cache entry of a response from Date, Cache-Control, Expires, ETag and
     * Last-Modified. Returns null when Cache-Control forbids caching (no-cache or no-store).
     * Cache-Control max-age wins over Expires; must-revalidate ends the soft lifetime with the
     * hard one, while stale-while-revalidate extends the hard one.
     */
    public static Cache.CacheEntry parseCacheHeaders(HttpResponse3 response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;

        long serverDate = parseDate(headers, "Date");
        long lastModified = parseDate(headers, "Last-Modified");
        long expires = parseDate(headers, "Expires");

        boolean hasCacheControl = false;
        boolean mustRevalidate = false;
        long maxAge = 0;
        long staleWhileRevalidate = 0;
        String cacheControl = headers != null ? headers.get("Cache-Control") : null;
        if (cacheControl != null) {
            hasCacheControl = true;
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    maxAge = parseSeconds(token.substring(8));
                } else if (token.startsWith("stale-while-revalidate=")) {
                    staleWhileRevalidate = parseSeconds(token.substring(23));
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    mustRevalidate = true;
                }
            }
        }

        long softExpire = 0;
        long finalExpire = 0;
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
            finalExpire = mustRevalidate ? softExpire : softExpire + staleWhileRevalidate * 1000;
        } else if (serverDate > 0 && expires >= serverDate) {
            // Expires is taken relative to the server's clock.
            softExpire = now + (expires - serverDate);
            finalExpire = softExpire;
        }

        Cache.CacheEntry entry = new Cache.CacheEntry();
        entry.data = response.data;
        entry.etag = headers != null ? headers.get("ETag") : null;
        entry.softTtl = softExpire;
        entry.ttl = finalExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        if (headers != null) {
            entry.responseHeaders = headers;
        }
        return entry;
    }

    /**
     * An RFC 1123 date header as ms since the epoch; 0 when absent or unreadable.
     */
    private static long parseDate(Map<String, String> headers, String name) {
        String value = headers != null ? headers.get(name) : null;
        if (value == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static long parseSeconds(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
