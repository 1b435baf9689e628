/*
 * Response holder with final fields that keeps headers both as a case-insensitive map and as an
 * ordered list, deriving whichever one the caller did not supply; every constructor leads to the
 * private one. The byte array and the map are stored as given, while the list is wrapped in a
 * read-only view.
 */
package valnorel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpResponse3 {
    public final byte[] data;
    public final boolean fromCache;
    public final Map<String, String> headers;
    public final int statusCode;
    public final long receivedAt;
	public final List<ResponseHeader> allHeaders;

	@Deprecated
    public HttpResponse3(int statusCode, byte[] data, Map<String, String> headers,
                         boolean fromCache, long receivedAt) {
        this(statusCode, data, headers, toHeaderList(headers), fromCache, receivedAt);
    }

    public HttpResponse3(int statusCode, byte[] data, boolean fromCache,
						 long receivedAt, List<ResponseHeader> allHeaders){
        this(statusCode, data, toHeaderMap(allHeaders), allHeaders, fromCache, receivedAt);
    }

    @Deprecated
    public HttpResponse3(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false, 0);
    }

	private HttpResponse3(int statusCode, byte[] data, Map<String, String> headers,
						 List<ResponseHeader> allHeaders, boolean fromCache, long receivedAt) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
		if(allHeaders == null){
			this.allHeaders = null;
		} else {
			this.allHeaders = Collections.unmodifiableList(allHeaders);
		}
		this.fromCache = fromCache;
		this.receivedAt = receivedAt;
	}

	/**
	 * Null gives null and empty gives an empty map; names merge case-insensitively and the later
	 * value wins, e.g. Set-Cookie a then set-cookie b leaves one entry, b, while the list keeps
	 * both.
	 */
	private static Map<String, String> toHeaderMap(List<ResponseHeader> allHeaders){
		if(allHeaders == null){
			return null;
		} else if(allHeaders.isEmpty()){
			return Collections.emptyMap();
		}

		Map<String, String> headerMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (ResponseHeader allHeader : allHeaders) {
			headerMap.put(allHeader.getName(), allHeader.getValue());
		}
		return headerMap;
	}

    /**
     * Null gives null and empty gives an empty list; the list order follows the map's own
     * iteration order.
     */
    private static List<ResponseHeader> toHeaderList(Map<String, String> headers){
		if(headers == null){
			return null;
		} else if(headers.isEmpty()){
			return Collections.emptyList();
		}

		List<ResponseHeader> list = new ArrayList<ResponseHeader>(headers.size());
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			list.add(new ResponseHeader(entry.getKey(), entry.getValue()));
		}
		return list;
	}

}
