/*
 * Holds one call-log row while its contact-name lookup runs; it travels as the query cookie.
 */
package valnorel;

class CallLogEntry
{
	public String label;
	public String number;
	public String name;
	public long date;
	public String callerId;
	
	final CallLogQueryHandler queryHandler;
	
	CallLogEntry(CallLogQueryHandler queryHandler)
	{
		this.queryHandler = queryHandler;
	}
}
