package valnorel;

import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Performs requests with HttpURLConnection. The body stream is handed on unread; closing it
 * disconnects the connection.
 */
public class HurlStack extends HttpStackAdapter {

    public HurlStack() {
    }

    @Override
    public HttpResponse2 performRequest(Request2<?> request, Map<String, String> additionalHeaders)
            throws IOException, RequestException {
        // Request headers go in after the additional ones, so they win on a name clash.
        HashMap<String, String> map = new HashMap<String, String>();
        map.putAll(additionalHeaders);
        map.putAll(request.getHeaders());

        HttpURLConnection connection = (HttpURLConnection) new URL(ServerOverride.rewrite(request.getUrl())).openConnection();
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        for (Map.Entry<String, String> header : map.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }

        boolean keepConnection = false;
        try {
            setMethodAndBody(connection, request);
            int responseCode = connection.getResponseCode();
            if (responseCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }

            List<ResponseHeader> headers = new ArrayList<ResponseHeader>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                // The status line comes back under a null name.
                if (field.getKey() != null) {
                    for (String value : field.getValue()) {
                        headers.add(new ResponseHeader(field.getKey(), value));
                    }
                }
            }

            if (!hasResponseBody(request.getMethod(), responseCode)) {
                return new HttpResponse2(responseCode, headers);
            }

            InputStream in;
            try {
                in = connection.getInputStream();
            } catch (IOException e) {
                in = connection.getErrorStream();
            }
            keepConnection = true;
            return new HttpResponse2(responseCode, headers, connection.getContentLength(),
                    in == null ? null : new ConnectionStream(in, connection));
        } finally {
            if (!keepConnection) {
                connection.disconnect();
            }
        }
    }

    /**
     * HEAD answers and 1xx, 204 and 304 codes carry no body.
     */
    private static boolean hasResponseBody(int requestMethod, int responseCode) {
        return requestMethod != 4
                && !(100 <= responseCode && responseCode < 200)
                && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    private static void setMethodAndBody(HttpURLConnection connection, Request2<?> request)
            throws IOException, RequestException {
        switch (request.getMethod()) {
            // Legacy code: POST with the legacy post body when it is non-null, otherwise GET.
            case -1:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    connection.setRequestMethod("POST");
                    writeBody(connection, request.getPostBodyContentType(), postBody);
                }
                break;
            case 0:
                connection.setRequestMethod("GET");
                break;
            case 1:
                connection.setRequestMethod("POST");
                addBodyIfExists(connection, request);
                break;
            case 2:
                connection.setRequestMethod("PUT");
                addBodyIfExists(connection, request);
                break;
            case 3:
                connection.setRequestMethod("DELETE");
                break;
            case 4:
                connection.setRequestMethod("HEAD");
                break;
            case 5:
                connection.setRequestMethod("OPTIONS");
                break;
            case 6:
                connection.setRequestMethod("TRACE");
                break;
            // HttpURLConnection knows no PATCH and throws ProtocolException here.
            case 7:
                connection.setRequestMethod("PATCH");
                addBodyIfExists(connection, request);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static void addBodyIfExists(HttpURLConnection connection, Request2<?> request)
            throws IOException, RequestException {
        byte[] body = request.getBody();
        if (body != null) {
            writeBody(connection, request.getBodyContentType(), body);
        }
    }

    private static void writeBody(HttpURLConnection connection, String contentType, byte[] body)
            throws IOException {
        connection.setDoOutput(true);
        // A Content-Type given in the headers is kept.
        if (connection.getRequestProperty("Content-Type") == null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.write(body);
        out.close();
    }

    /**
     * Disconnects the connection when the body stream is closed.
     */
    private static class ConnectionStream extends FilterInputStream {
        private final HttpURLConnection connection;

        ConnectionStream(InputStream in, HttpURLConnection connection) {
            super(in);
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            super.close();
            connection.disconnect();
        }
    }
}
