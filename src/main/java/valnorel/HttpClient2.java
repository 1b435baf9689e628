package valnorel;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * The older stack interface: performs a request and answers with an Apache HttpResponse.
 * HttpStackAdapter implements it on top of performRequest; BasicNetwork wraps a plain
 * implementation in HttpClientStack.
 */
public interface HttpClient2 {

    /**
     * additionalHeaders go on the request first; the request's own headers win on a name clash.
     */
    HttpResponse execute(Request2<?> request, Map<String, String> additionalHeaders)
            throws IOException, RequestException;
}
