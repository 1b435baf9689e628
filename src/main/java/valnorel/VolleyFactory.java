/*
 * Builds and starts a request queue backed by a disk cache in the app's cache directory. With no
 * stack given, SDK 9 and later use HurlStack, and older releases use an HttpClient stack with a
 * user agent built from the package name and version code. A stack that is given is wrapped in
 * BasicNetwork directly.
 */
package valnorel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import java.io.File;

/**
 * A factory for Volley classes to use.
 */
public class VolleyFactory
{
	public static TaskQueue createQueue(Context context, HttpStackAdapter stack)
	{
	    BasicNetwork network;
	    if (stack == null) 
	    {
	        if (Build.VERSION.SDK_INT >= 9) 
	        {
	            network = new BasicNetwork(new HurlStack());
	        } 
	        else 
	        {
	            // If the package info can't be found, volley/0 stays the user agent.
	            String userAgent = "volley/0";
	            try 
	            {
	                String packageName = context.getPackageName();
	                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
	                userAgent = packageName + "/" + info.versionCode;
	            } 
	            catch (PackageManager.NameNotFoundException ignored) 
	            {
	            }

	            network = new BasicNetwork(new HttpClientStack2(AndroidHttpClient.newInstance(userAgent)));
	        }
	    }
	    else
	    {
	    	network = new BasicNetwork(stack);
	    }

	    return createQueueWithNetwork(context, network);
	}
	
	private static TaskQueue createQueueWithNetwork(Context context, Transformer network)
	{
		// The cache lives in a "volley" subdirectory of the app's cache directory.
		File cacheDir = new File(context.getCacheDir(), "volley");
	    	    
	    TaskQueue queue = new TaskQueue(new DiskCache(cacheDir), network);
	    // The queue is started before it is returned, so callers can add requests right away.
	    queue.start();
	    
	    return queue;
	}
	
	public static TaskQueue createDefaultQueue(Context context)
	{
		return createQueue(context, (HttpStackAdapter) null);
	}
}
