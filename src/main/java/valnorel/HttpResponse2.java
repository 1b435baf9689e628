package valnorel;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/** A very simple wrapper to represent HTTP responses. */
public final class HttpResponse2 {
    private final int mStatusCode;
    private final List<ResponseHeader> headers;
    private final int contentLength;
    private final InputStream content;

    public HttpResponse2(int statusCode, List<ResponseHeader> headers) {
        // Without a body, the length is -1 and the content is null.
        this(statusCode, headers, -1, null);
    }

    public HttpResponse2(int statusCode,
                         List<ResponseHeader> headers,
                         int contentLength,
                         InputStream content) {
        mStatusCode = statusCode;
        // The list is stored, not copied, so later changes by the caller show through getHeaders.
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }

    /** @return The returned HTTP status code. */
    public final int getStatusCode() {
        return mStatusCode;
    }

    /** @return An unmodifiable list with the returned HTTP headers. */
    public final List<ResponseHeader> getHeaders() {
        // Collections.unmodifiableList throws NullPointerException when the stored list is null.
        return Collections.unmodifiableList(headers);
    }

    /** @return The declared length of the content, or -1 if not set. */
    public final int getContentLength() {
        return contentLength;
    }

    /** @return The stream of the response content, or null if not set. */
    public final InputStream getContent() {
        return content;
    }
}
