/*
 * Adapter that turns a Request2 into an Apache HttpClient request and executes it with the given
 * client. execute builds the method-specific request, applies headers and timeouts, and lets
 * subclasses adjust the request in prepareRequest before sending. The HTTP method is chosen from
 * Request2's numeric method code. Methods that carry a body copy the request bytes into a
 * byte-array entity.
 */
package valnorel;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@Deprecated
public class HttpClientStack2 implements HttpClient2
{
	protected final HttpClient client;

	public HttpClientStack2(HttpClient client)
	{
		this.client = client;
	}

	private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> map)
	{
		// setHeader replaces any earlier value with the same name.
		for (String key : map.keySet())
		{
			httpRequest.setHeader(key, map.get(key));
		}
	}

	@Override
	public HttpResponse execute(Request2<?> request, Map<String, String> additionalHeaders)
		throws IOException, RequestException
	{
		HttpUriRequest httpRequest = createRequest(request, additionalHeaders);
		addHeaders(httpRequest, additionalHeaders);
		// Request headers are applied after the additional ones, so on a name clash the request's
		// own value wins.
		addHeaders(httpRequest, request.getHeaders());
		prepareRequest(httpRequest);
		HttpParams httpParams = httpRequest.getParams();
		int timeoutMs = request.getTimeoutMs();
		// The connect timeout is fixed at 5000 ms; only the socket read timeout follows the
		// request's getTimeoutMs.
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
		return client.execute(httpRequest);
	}

	static HttpUriRequest createRequest(Request2<?> request, Map<String, String> additionalHeaders) throws RequestException
	{
		switch (request.getMethod())
		{
		// -1 builds a POST when getPostBody returns bytes and a GET otherwise, and it uses
		// getPostBodyContentType rather than getBodyContentType.
		case -1:
		{
			byte[] postBody = request.getPostBody();
			if (postBody != null)
			{
				HttpPost httpPost = new HttpPost(request.getUrl());
				httpPost.addHeader("Content-Type", request.getPostBodyContentType());
				HttpEntity entity = new ByteArrayEntity(postBody);
				httpPost.setEntity(entity);
				return httpPost;
			}
			else
			{
				return new HttpGet(request.getUrl());
			}
		}
		case 0:
			return new HttpGet(request.getUrl());
		case 3:
			return new HttpDelete(request.getUrl());
		case 1:
		{
			HttpPost httpPost = new HttpPost(request.getUrl());
			httpPost.addHeader("Content-Type", request.getBodyContentType());
			setRequestBody(httpPost, request);
			return httpPost;
		}
		case 2:
		{
			HttpPut putRequest = new HttpPut(request.getUrl());
			putRequest.addHeader("Content-Type", request.getBodyContentType());
			setRequestBody(putRequest, request);
			return putRequest;
		}
		case 4:
			return new HttpHead(request.getUrl());
		case 5:
			return new HttpOptions(request.getUrl());
		case 6:
			return new HttpTrace(request.getUrl());
		case 7:
		{
			HttpPatch httpPatch = new HttpPatch(request.getUrl());
			httpPatch.addHeader("Content-Type", request.getBodyContentType());
			setRequestBody(httpPatch, request);
			return httpPatch;
		}
		default:
			// Any method code outside -1 to 7 is rejected.
			throw new IllegalStateException("Unknown request method.");
		}
	}

	/**
	 * Hook called after headers are set and before timeouts are applied and the request is
	 * executed; empty here.
	 */
	protected void prepareRequest(HttpUriRequest httpRequest) throws IOException
	{
	}

	private static void setRequestBody(HttpEntityEnclosingRequestBase httpRequest, Request2<?> request) throws RequestException
	{
		byte[] requestBody = request.getBody();
		// A null body leaves the request without an entity, though the Content-Type header set by
		// the caller remains.
		if (requestBody != null)
		{
			HttpEntity entity = new ByteArrayEntity(requestBody);
			httpRequest.setEntity(entity);
		}
	}

	/**
	 * PATCH request built on the entity-enclosing base class, so it can carry a body like POST and
	 * PUT.
	 */
	public static final class HttpPatch extends HttpEntityEnclosingRequestBase
	{
		public HttpPatch()
		{
		}

		public HttpPatch(String url)
		{
			// URI.create throws IllegalArgumentException for a malformed URL.
			setURI(URI.create(url));
		}

		@Override
		public String getMethod()
		{
			return "PATCH";
		}
	}
}
