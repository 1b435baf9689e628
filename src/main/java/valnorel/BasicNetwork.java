package valnorel;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Performs requests over an HttpStackAdapter. It reads the whole body, sends conditional headers
 * for a cached entry, and retries timeouts and 401/403 answers while the request's retry policy
 * allows.
 */
public class BasicNetwork implements Transformer {

    private final HttpStackAdapter stack;

    public BasicNetwork(HttpStackAdapter stack) {
        this.stack = stack;
    }

    /**
     * An older HttpClient2 stack is wrapped in HttpClientStack.
     */
    public BasicNetwork(HttpClient2 legacyStack) {
        this(new HttpClientStack(legacyStack));
    }

    @Override
    public HttpResponse3 transform(Request2<?> request) throws ApiException {
        long requestStart = SystemClock.elapsedRealtime();
        while (true) {
            HttpResponse2 httpResponse = null;
            byte[] responseContents = null;
            List<ResponseHeader> responseHeaders = Collections.emptyList();
            try {
                Map<String, String> additionalHeaders =
                        getCacheHeaders(request.getCacheEntry());
                httpResponse = stack.performRequest(request, additionalHeaders);
                int statusCode = httpResponse.getStatusCode();
                responseHeaders = httpResponse.getHeaders();

                if (statusCode == 304) {
                    long elapsed = SystemClock.elapsedRealtime() - requestStart;
                    Cache.CacheEntry entry = request.getCacheEntry();
                    if (entry == null) {
                        return new HttpResponse3(304, null, true, elapsed, responseHeaders);
                    }
                    // The 304 carries only changed headers; the cached ones fill in the rest.
                    return new HttpResponse3(304, entry.data, true, elapsed,
                            combineHeaders(responseHeaders, entry));
                }

                InputStream content = httpResponse.getContent();
                responseContents = content != null ? readFully(content) : new byte[0];

                if (statusCode < 200 || statusCode > 299) {
                    throw new IOException("Unexpected response code " + statusCode);
                }
                return new HttpResponse3(statusCode, responseContents, false,
                        SystemClock.elapsedRealtime() - requestStart, responseHeaders);
            } catch (SocketTimeoutException e) {
                attemptRetry("socket", request, new DefaultTriggerBase());
            } catch (MalformedURLException e) {
                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            } catch (IOException e) {
                if (httpResponse == null) {
                    // No answer at all, e.g. no route or unknown host.
                    throw new ValnorelException(e);
                }
                int statusCode = httpResponse.getStatusCode();
                if (responseContents == null) {
                    attemptRetry("network", request, new CallException());
                    continue;
                }
                HttpResponse3 networkResponse = new HttpResponse3(statusCode, responseContents,
                        false, SystemClock.elapsedRealtime() - requestStart, responseHeaders);
                if (statusCode == 401 || statusCode == 403) {
                    attemptRetry("auth", request, new RequestException(networkResponse));
                } else if (statusCode >= 400 && statusCode <= 499) {
                    throw new WrapperEntry(networkResponse);
                } else {
                    throw new AiDefault(networkResponse);
                }
            }
        }
    }

    /**
     * Throws the error when the retry policy gives up; otherwise the caller loops once more.
     */
    private static void attemptRetry(String reason, Request2<?> request, ApiException exception)
            throws ApiException {
        int oldTimeout = request.getTimeoutMs();
        try {
            request.getRetryPolicy().forEach(exception);
        } catch (ApiException e) {
            request.addMarker(DebugLog.format("%s-timeout-giveup [timeout=%d]", reason, oldTimeout));
            throw e;
        }
        request.addMarker(DebugLog.format("%s-retry [timeout=%d]", reason, oldTimeout));
    }

    private static Map<String, String> getCacheHeaders(Cache.CacheEntry entry) {
        if (entry == null) {
            return Collections.emptyMap();
        }
        Map<String, String> headers = new HashMap<String, String>();
        if (entry.etag != null) {
            headers.put("If-None-Match", entry.etag);
        }
        if (entry.lastModified > 0) {
            SimpleDateFormat format =
                    new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            headers.put("If-Modified-Since", format.format(new Date(entry.lastModified)));
        }
        return headers;
    }

    /**
     * Names are compared case-insensitively. Headers of the 304 come first and win.
     */
    private static List<ResponseHeader> combineHeaders(List<ResponseHeader> responseHeaders,
                                                       Cache.CacheEntry entry) {
        TreeSet<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        List<ResponseHeader> combined = new ArrayList<ResponseHeader>(responseHeaders);
        for (ResponseHeader header : responseHeaders) {
            names.add(header.getName());
        }
        for (Map.Entry<String, String> cached : entry.responseHeaders.entrySet()) {
            if (!names.contains(cached.getKey())) {
                combined.add(new ResponseHeader(cached.getKey(), cached.getValue()));
            }
        }
        return combined;
    }

    private static byte[] readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
