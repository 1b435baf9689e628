/*
 * Builds one message row from a cursor, using the column indexes in
 * MessageListAdapter.MessageColumns. The constructor maps the status code, builds a per-message
 * URI and resolves the sender's name. Display text is cached and dropped whenever needsStatusText
 * changes, so callers must supply it again through setDisplayText.
 */
package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.we.kall.R;

import java.util.regex.Pattern;

public class SmsMessageItem {
	
	public enum Status {
		NONE, INFO, FAILED, PENDING, RECEIVED
	}

	final Context mContext;
	
	public final long messageId;
	
	public final int box;

	public String address;
	
	public String contactName;
	
	boolean cachedFlagState;
	
	public String body;

	CharSequence displayText;

	public String timestamp;

	public Status status;
	
	public Pattern addressPattern;
	
	Uri uri;

	Cursor mCursor;
	
	MessageListAdapter.MessageColumns columnIndexes;

	int mErrorCode;
	
	/**
	 * Clears the cache when needsStatusText differs from its last value. A null result tells the
	 * caller to rebuild the text and call setDisplayText.
	 */
	public CharSequence getDisplayText() {
		boolean needsStatus = needsStatusText();
		if(needsStatus != cachedFlagState){
			cachedFlagState = needsStatus;
			displayText = null;
		}
		return displayText;
	}

	public void setDisplayText(CharSequence text){
		displayText = text;
	}

	SmsMessageItem(Context context, Cursor cursor, MessageListAdapter.MessageColumns columnIndexes, Pattern pattern) {
		mContext = context;
		
		messageId = cursor.getLong(columnIndexes.idColumn);
		addressPattern = pattern;
		
		mCursor = cursor;
		this.columnIndexes = columnIndexes;
		// For example, 40 is below 64 but at least 32, so it maps to PENDING, and 0 maps to
		// RECEIVED.
		long statusValue = cursor.getLong(columnIndexes.statusColumn);

		// -1 means no status; values from 64 up are failures, from 32 up pending
		if (statusValue == -1L){
			status = Status.NONE;
		} else if (statusValue >= 64L) {
			status = Status.FAILED;
		} else if (statusValue >= 32L) {
			status = Status.PENDING;
		} else {
			status = Status.RECEIVED;
		}
		
		// A message with id 42 gets the conversation content URI followed by /msgId/42.
		uri = MessagingContract.ConversationTable.CONTENT_URI.buildUpon().appendPath("msgId").appendPath(String.valueOf(messageId)).build();
		
		box = cursor.getInt(columnIndexes.typeColumn);
		address = cursor.getString(columnIndexes.addressColumn);

		// Undelivered types show the localized self label; other types fall back to the raw
		// address when no contact is found.
		if(MessagingContract.ConversationTable.isUndeliveredType(box)){
			contactName = context.getString(R.string.messagelist_sender_self);
		} else {
			Contact contactNumber = Contact.lookup(address, false);
			if(contactNumber != null) {
				contactName = contactNumber.getName();
			} else { 
				contactName = address;
			}
		}
		
		body = cursor.getString(columnIndexes.messageColumn);
		
		// Outgoing messages (box 4, 5 or 6) never get a timestamp, so it stays null.
		if(!isOutgoing()){
			timestamp = MessageInfo.formatTimestamp(context, cursor.getLong(columnIndexes.dateColumn));
		}
		mErrorCode = cursor.getInt(columnIndexes.errorCodeColumn);
	}
	
	
	public boolean isOutgoing(){
		return box == 5 || box == 4 || box == 6;
	}
	
	public boolean isNotInboxOrDraft() {
		return !(box == 1 || box == 0);
	}
	
	
	public boolean isFailed() {
		return box == 5;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(" box: ").append(box).append(" uri: ").append(uri).append(" address: ").append(address).append(" contact: ").append(contactName);
		return sb.toString();
	}
	
	/**
	 * True only for box 4 and 6, because box 5 counts as both outgoing and failed.
	 */
	public boolean needsStatusText() {
		return !isFailed() && isOutgoing();
	}
}
