/*
 * Runs a two-stage asynchronous lookup for missed-call notifications. A token -1 result delivers
 * call-log rows, and each row becomes a CallLogEntry. Each entry then starts a token -2
 * PhoneLookup query with itself as the cookie. When a lookup completes, it fills in the display
 * name and hands the entry to the CallNotifier.
 */
package valnorel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.PhoneLookup;

class CallLogQueryHandler extends AsyncQueryHandler
{
	final CallNotifier notifier;

	public CallLogQueryHandler(CallNotifier notifier, ContentResolver resolver)
	{
		super(resolver);
		this.notifier = notifier;
	}
	
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor)
	{
    	// Token -1 is the call-log stage started by CallNotifier.queryCallLog, and that stage
    	// passes a null cookie.
    	if (token == -1) 
    	{
    		if (cursor != null)
    		{
    			while (cursor.moveToNext())
    			{
    				CallLogEntry entry = toCallLogEntry(cursor);
    				
	        		// Each row starts its own lookup through notifier.callLogHandler, so that
	        		// field must already be set; queryCallLog assigns it before starting the first
	        		// query.
	        		notifier.callLogHandler.startQuery(-2, entry,
	        				Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, entry.number),
	        				CallNotifier.CONTACT_PROJECTION, null, null, PhoneLookup.NUMBER);
    			}
    			
    			cursor.close();
    		}
    	}
    	else if (token == -2)
    	{
    		// A null cookie would leave no entry to complete, so the result is skipped.
    		if (cursor != null && cookie != null)
    		{
    			CallLogEntry entry = (CallLogEntry) cookie;
    			
    			// With no matching contact the name stays null, and showMissedCallNotification
    			// falls back to the caller id, then the number, then the unknown label.
    			if (cursor.moveToFirst())
    				entry.name = cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
    			
				notifier.showMissedCallNotification(entry.name, entry.number, 
						entry.label, entry.date, entry.callerId);
				
				cursor.close();
    		}
    	}
	}
	
	private CallLogEntry toCallLogEntry(Cursor cursor)
	{
		// The entry keeps a back-reference to the handler that created it.
		CallLogEntry entry = new CallLogEntry(this);
		
		entry.name = null;
		entry.number = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
		entry.label = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
		entry.date = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
		// The column is read by name and must be in CALL_LOG_PROJECTION, or getColumnIndexOrThrow
		// throws.
		entry.callerId = cursor.getString(cursor.getColumnIndexOrThrow("caller_id"));
		
		return entry;
	}
}
