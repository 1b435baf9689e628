/*
 * Tracks own presence and the presence of contacts per account, keeping records in a two-level map
 * by account user and number, persisting some to SQLite and own status to shared preferences.
 * Event callbacks look records up by watcher or contact id, change their status or ids, and post
 * them through this Handler so handleMessage notifies listeners registered for that exact record
 * object. start() must run once to restore the saved status and load stored records, which then
 * get remote watchers. As a Runnable, run() republishes own status and reposts itself every
 * POLL_INTERVAL_MS.
 */
package valnorel;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("javadoc")
public class PresenceWatcher extends Handler implements Runnable, PresenceEventHandler {

	/**
	 * Delay in milliseconds between run() passes; run reposts itself with this delay through
	 * scheduleRefresh.
	 */
	private static final int POLL_INTERVAL_MS = 1000;
	
	/**
	 * Columns read back in loadRecordsFromDb, matching the table created there and the keys
	 * written by toContentValues.
	 */
	private static final String[] PROJECTION = {
		"primary_key",
		"account_owner_id",
		"number",
		"publish_presence",
		"subscribe_presence"
	};
	
	/**
	 * Keys match by object identity, since PresenceRecord overrides neither equals nor hashCode,
	 * so a listener hears only about the very instance it registered on. Guarded by listenersLock.
	 */
	private HashMap<PresenceRecord, Set<PresenceListener>> listeners;
	// this holds all the records by account, together with contact-presence info
	private HashMap<AccountUser, HashMap<String, PresenceRecord>> contactsByAccount;

	/**
	 * The own presence record; getOwnRecord hands out copies, while addListener and postUpdate use
	 * this instance itself.
	 */
	private PresenceRecord ownRecord;
	private VoipContext presenceService;
	/**
	 * True while a run() is posted; set from postDelayed's result, so a failed post leaves it
	 * false and a later scheduleRefresh tries again.
	 */
	private boolean refreshScheduled = false;
	private boolean started = false;
	/**
	 * Saved own status code; 0 is published as offline, any other value as online with
	 * customPresence as its text.
	 */
	private int presenceStatus;
	/**
	 * Text sent with own status and stored in preferences; statusFromText turns it back into a
	 * code.
	 */
	private String customPresence;
	
	private static PresenceWatcher instance;
	
	/**
	 * listenersLock guards listeners and contactsLock guards contactsByAccount; the two are taken
	 * separately.
	 */
	private final Object listenersLock = new Object();
	private final Object contactsLock = new Object();
	
	/**
	 * Built once through getInstance; creating the default own record loads its status from
	 * preferences, which also sets presenceStatus and customPresence.
	 */
	private PresenceWatcher(){
		this.presenceService = VoipContext.getInstance();
		this.ownRecord = createDefaultRecord();
		listeners = new HashMap<PresenceRecord, Set<PresenceListener>>();
		contactsByAccount = new HashMap<AccountUser, HashMap<String,PresenceRecord>>();
	}
	
	/**
	 * Returns a copy, so changes to it don't touch the internal record; pass it to setOwnPresence
	 * to apply them.
	 */
	public PresenceRecord getOwnRecord(){
		return this.ownRecord.copy();
	}
	
	/**
	 * Copies all fields except failureCount into ownRecord, then pushes the status to contacts,
	 * stores it and notifies listeners, in that order. For status 0 customPresence keeps its
	 * earlier text; otherwise it becomes the status name, e.g. 5 gives "Out to lunch".
	 */
	public void setOwnPresence(PresenceRecord newValue){
		this.ownRecord.copyFrom(newValue);
		if (newValue.status == 0){
			presenceStatus = 0;
		}else{
			presenceStatus = newValue.status;
			customPresence = this.statusToText(newValue.status);
		}
		this.publishToContacts();
		this.savePresenceStatus();
		this.postUpdate(this.ownRecord);
	}
	
	/**
	 * Runs only on the first call; restores own status from preferences before loading stored
	 * records, which also sets up watchers for them.
	 */
	public void start(){
		if (!started){
			started = true;
			this.restoreOwnPresence();
			this.loadRecordsFromDb();
		}
	}
	
	/**
	 * Registers on the internal ownRecord instance, the one postUpdate sends on own status
	 * changes.
	 */
	public void addListener(PresenceListener l){
		addListenerFor(ownRecord, l);
	}
	
	/**
	 * Creates the listener set for a record on first use; adding the same listener twice keeps one
	 * entry.
	 */
	public void addListenerFor(PresenceRecord record, PresenceListener l){
		synchronized (listenersLock) {
			if (!listeners.containsKey(record)) {
				listeners.put(record, new HashSet<PresenceListener>());
			}
			listeners.get(record).add(l);
		}
	}
	
	private void removeListenerFor(PresenceRecord record, PresenceListener l){
		synchronized (listenersLock) {
			if (listeners.containsKey(record)) {
				listeners.get(record).remove(l);
			}
		}
	}
	
	/**
	 * Walks every record that has a listener set and removes the listener from each.
	 */
	public void removeListener(PresenceListener l){
		for(PresenceRecord od : listeners.keySet()){
			removeListenerFor(od, l);
		}
	}
	
	@Override
	public void run() {
		this.publishOwnStatus();
		this.refreshScheduled = false;
		this.scheduleRefresh();		
	}

	@Override
	public void onAccountOnline(int accountId) {
		// Reloads the status from preferences, which also refreshes presenceStatus and
		// customPresence.
		this.ownRecord.status = this.loadPresenceStatus();
		this.postUpdate(this.ownRecord);		
	}
	
	@Override
	public void onAccountOffline(int accountId) {
		// Status 0 marks own presence unavailable locally; the saved status is untouched, so
		// onAccountOnline brings it back.
		this.ownRecord.status = 0;
		this.postUpdate(this.ownRecord);
	}

	@Override
	public void onAccountLost(int accountId) {
		this.ownRecord.status = 0;
		this.postUpdate(this.ownRecord);
	}
	
	@Override
	public void onSubscribeRequest(final int accountOwnerId, final int contactId,
			final String name, final String email, final String message) {
		this.handleSubscribeRequest(accountOwnerId, contactId, name, email, message);
	}

	@Override
	public void onUnsubscribed(int accountOwnerId, int contactId, String statusText) {
		// Clears watcher and contact ids of the record whose contactId matches and sets its status
		// to 0.
		this.clearWatcher(accountOwnerId, contactId, statusText);
	}

	@Override
	public void onContactStateChanged(int accountOwnerId, int contactId,
			ContactState state, String statusText) {
		// The id passed as contactId is matched against record watcherId in handleContactState.
		this.handleContactState(accountOwnerId, contactId, state, statusText);
	}


	@Override
	public void onSubscriptionRejected(final int id, final int batchId,
		final TransferInfo reason, final String statusText) {
		// Passes id as the account owner and batchId as the contact id to match.
		this.clearWatcher(id, batchId, statusText);
	}

	@Override
	public void onRequestFailed(int accountId, int batchId) {
		this.handleRequestFailure(accountId, batchId);		
	}
	
	/**
	 * Returns the cached record for the account and number, or creates, stores and caches a new
	 * one with no ids and status 0. Returns null when the account is known but not valid, or when
	 * the record subscribes and no remote watcher could be set up; a record created in that case
	 * stays cached.
	 */
	public PresenceRecord getOrCreateRecord(String number, final int accountId, boolean publishPresence, boolean subscribePresence){
		PresenceRecord result = this.findRecord(number, accountId);
		final Account2 account = AccountCache.getInstance().getAccount(accountId);
		// An unknown account (null) does not stop creation; only a known invalid one does.
		if ((account != null) && (!account.isValid())){
			return null;
		}
		
		if (result == null){
			result = new PresenceRecord();
			result.watcherId = -1;
			result.contactId = -1;
			
			result.accountId = accountId;
			result.number = number;
			result.publishPresence = publishPresence;
			result.subscribePresence = subscribePresence;
			result.status = 0;
			
			this.persistRecord(result);
			this.cacheRecord(result);
		}
		if (this.ensureRemoteWatcher(result)) {
			return result;
		} else {
			return null;
		}
	}
	
	/**
	 * Resolves the account user by account id, then looks up by number; null if either level is
	 * missing.
	 */
	private PresenceRecord findRecord(String number, int accountOwnerId){
		AccountUser owner = this.accountOf(accountOwnerId);
		
		synchronized (contactsLock) {
			if(this.contactsByAccount.containsKey(owner)){
				if(this.contactsByAccount.get(owner).containsKey(number)){
					return this.contactsByAccount.get(owner).get(number);
				}
			}
		}
		
		return null;
	}

	@Override
	public void handleMessage(Message msg) {
		PresenceRecord data = (PresenceRecord)msg.obj;
		notifyListeners(data);
	}

	private PresenceRecord createDefaultRecord(){
		PresenceRecord result = new PresenceRecord();
		// accountId -1 and this fixed number mark the own record; reset sets watcherId and
		// contactId to -1 before the status is loaded.
		result.accountId = -1;
		result.number = "N.A.";
		result.reset();
		result.status = this.loadPresenceStatus();
		result.publishPresence = true;
		result.subscribePresence = false;
		return result;
	}

	/**
	 * Returns 0 only when the stored code is 0; otherwise the status comes from the stored text,
	 * e.g. code 3 with text "Busy" gives 7. Defaults are 0 and "Offline" when nothing is stored.
	 */
	private int loadPresenceStatus() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( ValnorelApp.getContext() );
		presenceStatus = prefs.getInt("ownPresenceStatus", 0);
		customPresence = prefs.getString("ownCustomPresence", "Offline");
		
		if(presenceStatus == 0){
			return 0;
		}
		
		return statusFromText(customPresence);
	}
	
	/**
	 * Case-insensitive match against the names statusToText produces; e.g. "away" gives 3, and
	 * unknown or empty text gives 0.
	 */
	private int statusFromText(String text){
		if(text.equalsIgnoreCase("Offline")){
			return 2;
		}
		if(text.equalsIgnoreCase("Away")){
			return 3;
		}
		if(text.equalsIgnoreCase("Be right back")){
			return 4;
		}
		if(text.equalsIgnoreCase("Out to lunch")){
			return 5;
		}
		if(text.equalsIgnoreCase("On the phone")){
			return 6;
		}
		if(text.equalsIgnoreCase("Busy")){
			return 7;
		}
		if(text.equalsIgnoreCase("Invisible")){
			return 8;
		}
		if(text.equalsIgnoreCase("Online")){
			return 1;
		}
		return 0;
	}

	/**
	 * commit writes synchronously, so the values are stored before setOwnPresence posts the
	 * update.
	 */
	private void savePresenceStatus() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( ValnorelApp.getContext() );
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("ownPresenceStatus", presenceStatus);
		editor.putString("ownCustomPresence", customPresence);
		editor.commit();
	}

	/**
	 * Sends own status to each record that publishes presence and has a contact id, holding
	 * contactsLock throughout. A p4 failure is logged and the loop goes on with the next record.
	 */
	private void publishToContacts() {
		synchronized (contactsLock) {
			for (AccountUser user : this.contactsByAccount.keySet()){
				HashMap<String, PresenceRecord> records = this.contactsByAccount.get(user);
				
				if (records == null){
					continue;
				}
				
				for(String key : records.keySet()){					
					// did this got removed since getting the keys?
					HashMap<String, PresenceRecord> temp = this.contactsByAccount.get(user);
					if (temp == null){
						continue;
					}
					PresenceRecord record = temp.get(key);
					if (record == null){
						continue;
					}
					
					try {
						if (record.publishPresence  && (record.contactId != -1)){
							this.presenceService.p4(record.contactId, ((presenceStatus == 0) ? ContactState.CONTACT_STATE_OFFLINE
									: ContactState.CONTACT_STATE_ONLINE), customPresence);
						}
					} catch (AccountException3 e) {
						DebugLog.log("UserPresenceWatcher", e.getMessage());
					}
				}
			}
		}
	}
	
	/**
	 * Queues the record on this Handler for handleMessage; the record itself is passed, not a
	 * copy, so listeners see any later changes to it.
	 */
	private void postUpdate(PresenceRecord data){
		Message msg = obtainMessage();
		msg.obj = data;	
		sendMessage(msg);
	}

	/**
	 * Same reads as loadPresenceStatus, but without converting to a code or touching ownRecord.
	 */
	private void restoreOwnPresence() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( ValnorelApp.getContext() );
		presenceStatus = prefs.getInt("ownPresenceStatus", 0);
		customPresence = prefs.getString("ownCustomPresence", "Offline");
	}

	/**
	 * Creates the table if needed, then caches one record per row with ids reset to -1,
	 * failureCount 0 and status left at 0. A SQLException is logged and subscribeAll still runs on
	 * whatever got cached.
	 */
	private void loadRecordsFromDb() {
		try {
			ValnorelDatabase dbOpen = ValnorelDatabase.getInstance();
			SQLiteDatabase db = dbOpen.getDatabase();

			// ensure the table exists...
			db.execSQL("CREATE TABLE IF NOT EXISTS user_presence_watcher_data ( " +
					"primary_key VARCHAR(256) NOT NULL PRIMARY KEY," +
					"account_owner_id INTEGER NOT NULL," +
					"number VARCHAR(256) NOT NULL," +
					"publish_presence INTEGER NOT NULL," +
					"subscribe_presence INTEGER NOT NULL" +					
			" );");
			PresenceRecord data;
			
			Cursor c = db.query("user_presence_watcher_data", PROJECTION,
                    null, null, null, null, null);
			// On an empty result getCount is 0, so the loop body never runs.
			c.moveToFirst();
			ContentValues cv;

			for (int i =0; i<c.getCount(); i++){
				cv = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(c, cv);
				data = this.recordFromValues(cv);
				data.reset();
				this.cacheRecord(data);
				c.moveToNext();
			}
			c.close();
		} catch (SQLException e) {
			DebugLog.log("UserPresenceWatcher", "Exception on query get cause e=" + e);
		}
		
		this.subscribeAll();
	}

	/**
	 * Calls ensureRemoteWatcher for each cached record and ignores its result.
	 */
	private void subscribeAll() {
		for(AccountUser user : this.contactsByAccount.keySet()){
			HashMap<String, PresenceRecord> records = this.contactsByAccount.get(user);
			
			if (records == null){
				continue;
			}
			
			for (String key : records.keySet()){
				// did this got removed since getting the keys?
				HashMap<String, PresenceRecord> temp = this.contactsByAccount.get(user);
				if (temp == null){
					continue;
				}
				this.ensureRemoteWatcher(temp.get(key));
			}
		}
		
	}

	/**
	 * 
	 * @param result
	 * @return false if a subscribed record has no remote watcher
	 */
	private boolean ensureRemoteWatcher(PresenceRecord result){
		// Records that don't subscribe always pass. With no account user nothing is called and the
		// result rests on the current watcherId. A new watcher id comes back as text in the buffer
		// and is parsed to an int; an existing id is passed to g3. On AccountException3 ids and
		// failureCount reset, so the method returns false.
		if (result.subscribePresence){
			try {
				StringBuffer buffer = new StringBuffer();
				AccountUser user = accountOf(result.accountId);
				if (user != null){
					if(result.watcherId == -1){	
						this.presenceService.g1(user.getUserId(), result.number, buffer, 1000, -1, 1);
						result.watcherId = Integer.parseInt(buffer.toString());
					}else{
						this.presenceService.g3(result.watcherId);
					}
				}
			} catch (AccountException3 e) {
				result.failureCount = 0;
				result.watcherId = -1;
				result.contactId = -1;
				DebugLog.log("UserPresenceWatcher", e.getMessage());
			}
			return result.watcherId != -1;
		}
		
		return true;
	}

	/**
	 * Only the stored columns are set; ids and status keep Java defaults until reset.
	 */
	private PresenceRecord recordFromValues(ContentValues cv) {
		PresenceRecord data = new PresenceRecord();
		data.accountId = cv.getAsInteger("account_owner_id");
		data.number = cv.getAsString("number");
		data.publishPresence = cv.getAsInteger("publish_presence") == 1;
		data.subscribePresence = cv.getAsInteger("subscribe_presence") == 1;
		
		return data;
	}

	/**
	 * Adds the record under its account user, replacing any record with the same number.
	 */
	private void cacheRecord(PresenceRecord record) {
		AccountUser user = accountOf(record.accountId);
		
		synchronized (contactsLock) {
			if(!this.contactsByAccount.containsKey(user)){
				this.contactsByAccount.put(user, new HashMap<String, PresenceRecord>());
			}
			
			this.contactsByAccount.get(user).put(record.number, record);
		}
	}
	
	private AccountUser accountOf(int accountId){
		return ValnorelApp.getInstance().accountSettings.getUserByAccountId(accountId);
	}

	/**
	 * postDelayed returns false if the post fails, leaving the flag clear.
	 */
	private void scheduleRefresh() {
		if (!this.refreshScheduled){
			this.refreshScheduled = this.postDelayed(this, POLL_INTERVAL_MS); // schedule in one second
		}
	}

	/**
	 * Sends the same status and text for every registered user; an AccountException3 is logged and
	 * ends the loop, so later users are skipped.
	 */
	private void publishOwnStatus() {
		ContactState status;
		if (presenceStatus == 0) {
			status = ContactState.CONTACT_STATE_OFFLINE;
		} else {
			status = ContactState.CONTACT_STATE_ONLINE;
		}
		
		try {
			for (AccountUser user : getRegisteredUsers()){
				this.presenceService.p5(user.getUserId(), status, customPresence, 1000);
			}
		} catch (AccountException3 e) {
			DebugLog.log("UserPresenceWatcher",  e.getMessage());
		}
	}
	
	// the users of all configured accounts
	private List<AccountUser> getRegisteredUsers() {
		List<AccountUser> list = new LinkedList<AccountUser>();

		for (ActionHolder context : ValnorelApp.getInstance().accountSettings.getAccountHolders()) {
			list.add(context.getHandler());
		}
			
		return list;
	}
	
	/**
	 * Resolves the owner by user id, finds or creates a publishing and subscribing record keyed by
	 * name, and stores contactId on it. A non-null record that publishes gets own status via p4;
	 * otherwise p3 is called with REJECTION_REJECT.
	 */
	private void handleSubscribeRequest(final int accountOwnerId, final int contactId,
			final String name, final String email, final String message) {
		AccountUser owner = accountById(accountOwnerId);		
		PresenceRecord record = this.findRecord(name, owner.getAccountId());
		
		if (record == null){
			record = this.getOrCreateRecord(name, owner.getAccountId(), true, true);
		}
				
		if (record != null){
			record.contactId = contactId;
		}
		
		try {
			if ((record != null) && (record.publishPresence)){
				this.presenceService.p4(contactId, ((presenceStatus == 0) ? ContactState.CONTACT_STATE_OFFLINE
					: ContactState.CONTACT_STATE_ONLINE), customPresence);
			}else{
				this.presenceService.p3(contactId, TransferInfo.REJECTION_REJECT, "");
			}
		} catch (AccountException3 e) {
			DebugLog.log("UserPresenceWatcher", e.getMessage());
		}
	}
	
	/**
	 * Writes a row only when publishPresence is false; insertOrThrow raises SQLException on a
	 * duplicate primary key, which is logged.
	 */
	private void persistRecord(PresenceRecord result) {
		try {
			if (!result.publishPresence){
				ValnorelDatabase dbOpen = ValnorelDatabase.getInstance();
				SQLiteDatabase db = dbOpen.getDatabase();
				db.insertOrThrow("user_presence_watcher_data", null, this.toContentValues(result));
			}
		} catch (SQLException e) {
			DebugLog.log("UserPresenceWatcher", "Exception on query get cause e=" + e);
		}
	}

	private ContentValues toContentValues(PresenceRecord result) {
		ContentValues cv = new ContentValues();
		
		// The key is the account id followed by the number, e.g. account 3 and number "555" give
		// "3555".
		cv.put("primary_key", String.valueOf(result.accountId) +  result.number);
		cv.put("account_owner_id", result.accountId);
		cv.put("number", result.number);
		cv.put("publish_presence", result.publishPresence ? 1 : 0);
		cv.put("subscribe_presence", result.subscribePresence ? 1 : 0);
		return cv;
	}
	
	/**
	 * Resolves by user id, unlike accountOf, which resolves by account id; the event callbacks use
	 * this one.
	 */
	private AccountUser accountById(int accountId){
		return ValnorelApp.getInstance().accountSettings.getUserByUserId(accountId);
	}
	
	private void clearWatcher(int accountOwnerId, int contactId, String statusText){
		PresenceRecord record = this.findRecordByContactId(accountOwnerId, contactId);
		if (record != null){
			record.watcherId = -1;
			record.contactId = -1;
			record.status = 0;
			postUpdate(record);
		}
	}
	
	/**
	 * Linear scan of the user's records; the first match wins, null if none.
	 */
	private PresenceRecord findRecordByContactId(int accountId, int contactId) {
		AccountUser user = accountById(accountId);
		if(user == null){
			return null; 
		}
			
		synchronized (this.contactsLock) {
			if (!contactsByAccount.containsKey(user)){
				return null;
			}
			for(String number : contactsByAccount.get(user).keySet()){
				PresenceRecord r = this.contactsByAccount.get(user).get(number);
				if(r.contactId == contactId){
					return r;
				}
			}
		}
		
		return null;
		
	}

	private void handleContactState(int accountOwnerId, int contactId,
			ContactState state, String statusText) {
		PresenceRecord record = this.findRecordByWatcherId(accountOwnerId, contactId);
		
		if (record != null){
			applyContactState(record, state, statusText); 
		}
	}

	/**
	 * Linear scan matching watcherId; the first match wins, null if the user or a match is
	 * missing.
	 */
	private PresenceRecord findRecordByWatcherId(int accountId, int watcherId){
		AccountUser user = accountById(accountId);
		if(null == user){
			return null; 
		}
		
		synchronized (this.contactsLock) {
			if (!this.contactsByAccount.containsKey(user)){
				return null;
			}
			for(String number : this.contactsByAccount.get(user).keySet()){
				PresenceRecord r = this.contactsByAccount.get(user).get(number);
				if (r.watcherId == watcherId){
					return r;
				}
			}
		}
		
		return null;
	}

	/**
	 * Converts the state / status text into the record's status value
	 * and posts the update.
	 */
	private void applyContactState(PresenceRecord record, ContactState state,
			String statusText) {
		// Offline always maps to 2; any other state maps from the text, so an unknown text gives
		// 0.
		if (state == ContactState.CONTACT_STATE_OFFLINE){
			record.status = 2;
		}else{
			record.status = statusFromText(statusText);
		}
		postUpdate(record);
	}

	/**
	 * failureCount is compared before it increments, so the fifth failure (old value 4) clears the
	 * ids, sets status 0, posts the update and then calls g2 with the old watcher id; earlier
	 * failures only count.
	 */
	private void handleRequestFailure(int accountOwnerId, int batchId) {
		PresenceRecord record = this.findRecordByWatcherId(accountOwnerId, batchId);
		boolean changed = false;
		int releasedWatcherId = -1;
		if (record != null){
			if (record.failureCount++ > 3){
				releasedWatcherId = record.watcherId;
				record.watcherId = -1;
				record.contactId = -1;
				record.status = 0;
				changed = true;
				this.postUpdate(record);
			}
		}	
		if (changed){
			try {
				this.presenceService.g2(releasedWatcherId);
			} catch (AccountException3 e) {
				DebugLog.log("UserPresenceWatcher", e.getMessage());
			}
		}
	}

	/**
	 * Holds listenersLock while calling each listener, so every callback runs under the lock.
	 */
	private void notifyListeners(PresenceRecord data) {
		synchronized (listenersLock) {
			if (listeners.containsKey(data)) {
				Set<PresenceListener> listenerSet = this.listeners.get(data);
				for (PresenceListener listener : listenerSet) {
					listener.onPresenceChanged(data);
				}
			}
		}
	}

	/**
	 * @return the instance
	 */
	public static PresenceWatcher getInstance() {
		// The first caller's thread creates the Handler, and so decides which Looper delivers the
		// updates.
		if (instance == null) {
			instance = new PresenceWatcher();
		}

		return instance;
	}
	
	/**
	 * Inverse of statusFromText; 0 and unknown codes give empty text.
	 */
	private String statusToText(int status){
		switch(status){
		case 3:
			return "Away";
		case 4:
			return "Be right back";
		case 5:
			return "Out to lunch";
		case 6:
			return "On the phone";
		case 7:
			return "Busy";
		case 1:
			return "Online";
		case 2:
			return "Offline";
		case 0:
			return "";
		case 8:
			return "Invisible";
		default:
			return "";
		}
	}
}
