/*
 * Request2 subclass that decodes the response body to a String and hands it to a listener. Parsing
 * uses the charset named in the headers and builds the cache entry from the cache headers.
 * Delivery reads the listener under the same lock that cancel takes, so a delivery that reads it
 * after cancel finds none.
 */
package valnorel;

import java.io.UnsupportedEncodingException;

public class StringRequestBase extends Request2
{
	private Object mLock = new Object();
	private Response2.ResponseListener<String> listener;
	
	@Override
	protected void deliverResponse(Object response) 
	{
		// The untyped override just casts and forwards to the String version.
		deliverResponse((String) response);
	}

	/**
	 * Cancels the request
	 */
	@Override
	public void cancel()
	{
		super.cancel();
		synchronized (mLock) 
		{
			listener = null;
		}
	}
	
	protected void deliverResponse(String response)
	{
		// The listener is copied under the lock and called outside it, so listener code never runs
		// while holding mLock.
		Response2.ResponseListener<String> listener;
		synchronized (mLock) 
		{
			listener = this.listener;
		}
		if (listener != null)
		{
			listener.onResponse(response);
		}
	}
	
	@Override
	protected Response2<String> parseNetworkResponse(HttpResponse3 response)
	{
		String parsed;
		try 
		{
			parsed = new String(response.data, HeaderParser.parseCharset(response.headers));
		} 
		catch (UnsupportedEncodingException e) 
		{
			// An unsupported charset falls back to the platform default charset.
			parsed = new String(response.data);
		}
		
		return Response2.success(parsed, HeaderParser.parseCacheHeaders(response));
	}
	
	/**
	 * This constructor sets no listener, so deliverResponse drops every result.
	 */
	protected StringRequestBase()
	{
		super(0, null, null);
	}

	protected StringRequestBase(int method, String url, Response2.ResponseListener<String> listener,
			Response2.ErrorListener errorListener)
	{
		super(method, url, errorListener);
		this.listener = listener;
	}
}
