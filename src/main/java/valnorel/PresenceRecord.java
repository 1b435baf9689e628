/*
 * Mutable holder for one presence entry: owning account, number, watcher and contact ids (-1 when
 * none), status code and publish/subscribe flags. copy and copyFrom transfer every field except
 * failureCount, and getStatusText turns the status code into a localized string.
 */
package valnorel;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

@SuppressWarnings("javadoc")
public class PresenceRecord {
	/**
	 * -1 means no remote watcher; reset sets it, and PresenceWatcher fills it from the presence
	 * service.
	 */
	public Integer watcherId;
	public int contactId;
	// 0 unavailable, 1 online, 2 offline, 3 away, 4 be right back, 5 out to lunch, 6 on the phone, 7 busy, 8 invisible
	public int status;
	public int accountId;
	public String number;
	public boolean publishPresence;
	public boolean subscribePresence;
	/**
	 * Counts failed requests for this record; PresenceWatcher clears the ids once the old count
	 * passes 3.
	 */
	public int failureCount;
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.copy();
	}	

	public String getStatusText(){
		ValnorelApp context = ValnorelApp.getInstance();
		
		// Code 0 and anything outside 1 to 8 give the unavailable text.
		switch (this.status) {
		case 1:
			return context.getString(R.string.presence_status_online);
		case 2:
			return context.getString(R.string.presence_status_offline);
		case 3:
			return context.getString(R.string.presence_status_away);
		case 4:
			return context.getString(R.string.presence_status_brb);
		case 5:
			return context.getString(R.string.presence_status_otl);
		case 6:
			return context.getString(R.string.presence_status_otp);
		case 7:
			return context.getString(R.string.presence_status_dnd);
		case 8:
			return context.getString(R.string.presence_status_invisible );
		default:
			return context.getString(R.string.presence_status_unavailbe );
		}
	}

	/**
	 * Clears runtime ids and the failure count; status, account, number and both flags stay as
	 * they are.
	 */
	public void reset() {
		this.failureCount = 0;
		this.watcherId = -1;
		this.contactId = -1;
	}


	public void copyFrom(PresenceRecord record) {
		this.watcherId = record.watcherId;
		this.contactId = record.contactId;
		this.status = record.status;
		this.accountId = record.accountId;
		this.number = record.number;
		this.publishPresence = record.publishPresence;
		this.subscribePresence = record.subscribePresence;
	}
	
	public PresenceRecord copy() {
		PresenceRecord result = new PresenceRecord();
		result.watcherId = this.watcherId;
		result.contactId = this.contactId;
		result.status = this.status;
		result.accountId = this.accountId;
		result.number = this.number;
		result.publishPresence = this.publishPresence;
		result.subscribePresence = this.subscribePresence;
		
		return result;
	}

}
