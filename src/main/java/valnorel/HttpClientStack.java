/*
 * Adapts an HttpClient2 call into an HttpResponse2, copying the status, headers and body stream.
 * Connect timeouts are rethrown as SocketTimeoutException so callers see a single timeout type.
 */
package valnorel;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

class HttpClientStack extends HttpStackAdapter {

    private final HttpClient2 httpClient;

    HttpClientStack(HttpClient2 httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public HttpResponse2 performRequest(Request2<?> request, Map<String, String> additionalHeaders)
            throws IOException, RequestException {
        org.apache.http.HttpResponse resp;
        try {
            resp = httpClient.execute(request, additionalHeaders);
        } catch(ConnectTimeoutException e) {
            throw new SocketTimeoutException(e.getMessage());
        }

        int statusCode = resp.getStatusLine().getStatusCode();

        /* Add headers */
        org.apache.http.Header[] rawHeaders = resp.getAllHeaders();
        // Header order and repeated headers are kept as the response returned them.
        List<ResponseHeader> headers = new ArrayList<>(rawHeaders.length);
        for (org.apache.http.Header header : rawHeaders) {
            headers.add(new ResponseHeader(header.getName(), header.getValue()));
        }

        // A response without an entity yields a header-only HttpResponse2.
        if (resp.getEntity() == null) {
            return new HttpResponse2(statusCode, headers);
        }

        long contentLen = resp.getEntity().getContentLength();
        // The length must fit in an int: 3,000,000,000 does not survive the cast and throws
        // IOException, while an unknown length of -1 passes through unchanged.
        int contentSize = (int) contentLen;
        if (contentSize != contentLen) {
            throw new IOException("Response too large: " + contentLen);
        }

        // The content stream is handed over unread for the caller to consume.
        return new HttpResponse2(statusCode, headers, (int) resp.getEntity().getContentLength(),
                resp.getEntity().getContent());
    }

}
