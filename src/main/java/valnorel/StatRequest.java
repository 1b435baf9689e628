package valnorel;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a JSON object as the body and parses the answer as a JSON object.
 */
public class StatRequest extends Request2<JSONObject> {

    /**
     * Guards listener between cancel() and delivery, which may run on different threads.
     */
    private final Object lock = new Object();
    private Response2.ResponseListener<JSONObject> listener;
    /** Null sends no body. */
    private final String requestBody;

    public StatRequest(int method, String url, JSONObject jsonRequest,
                       Response2.ResponseListener<JSONObject> listener,
                       Response2.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = jsonRequest == null ? null : jsonRequest.toString();
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (lock) {
            listener = null;
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        Response2.ResponseListener<JSONObject> listener;
        synchronized (lock) {
            listener = this.listener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected Response2<JSONObject> parseNetworkResponse(HttpResponse3 response) {
        try {
            String json = new String(response.data, HeaderParser.parseCharset(response.headers));
            return Response2.success(new JSONObject(json), HeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response2.failure(new ValnorelException2(e));
        } catch (JSONException e) {
            return Response2.failure(new ValnorelException2(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return requestBody == null ? null : requestBody.getBytes(Charset.forName("utf-8"));
    }
}
