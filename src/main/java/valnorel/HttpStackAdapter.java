/*
 * Adapts an HTTP stack that returns HttpResponse2 to the Apache HttpResponse API. Subclasses
 * implement performRequest, and the final execute wraps its result in a BasicHttpResponse. The
 * status code is kept, but the protocol is fixed at HTTP/1.1 with an empty reason phrase. Headers
 * are copied by name and value, and the content stream is attached as an entity without being
 * read.
 */
package valnorel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public abstract class HttpStackAdapter implements HttpClient2 {

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public final HttpResponse execute(Request2<?> request,
                                      Map<String, String> additionalHeaders) throws IOException, RequestException {
        HttpResponse2 internalResponse = performRequest(request, additionalHeaders);

        ProtocolVersion legacyProtocolVersion = new ProtocolVersion("HTTP", 1, 1);
        BasicStatusLine legacyStatusLine = new BasicStatusLine(legacyProtocolVersion,
                internalResponse.getStatusCode(), "");
        org.apache.http.HttpResponse legacyHttpResponse = new BasicHttpResponse(legacyStatusLine);

        // Copy headers
        List<Header> convertedHeaders = new ArrayList<Header>();
        // Header order and repeated names carry over, since each header becomes its own
        // BasicHeader in the same list.
        for (ResponseHeader header : internalResponse.getHeaders()) {
            convertedHeaders.add(new BasicHeader(header.getName(), header.getValue()));
        }
        legacyHttpResponse.setHeaders(convertedHeaders.toArray(
                new Header[convertedHeaders.size()]));

        // Copy entity.
        InputStream content = internalResponse.getContent();
        // With no content the response has no entity, so getEntity returns null to the caller.
        if (content != null) {
            BasicHttpEntity entity = new BasicHttpEntity();
            // The entity wraps the same stream, so reading the entity consumes the internal
            // response's content.
            entity.setContent(content);
            entity.setContentLength(internalResponse.getContentLength());
            legacyHttpResponse.setEntity(entity);
        }

        return legacyHttpResponse;
    }

    public abstract HttpResponse2 performRequest(Request2<?> request,
                                                 Map<String, String> additionalHeaders) throws IOException, RequestException;
}
