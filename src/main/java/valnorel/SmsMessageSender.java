/*
 * Sends one message that is already stored through VoipContext, addressed by the contact linked to
 * its thread rather than by a recipient list. The constructor passes null recipients to the parent
 * and reads the contact id from the thread row. send() overrides the parent's queueing: it updates
 * the stored row's status, then hands the text to VoipContext with two PendingIntents. One targets
 * SipMessageReceiver as the sent broadcast and the other targets SipMessageStatusReceiver as the
 * status broadcast, and both carry the message URI.
 */
package valnorel;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.valnorel.android.msg.transaction.SipMessageReceiver;
import com.valnorel.android.msg.transaction.SipMessageStatusReceiver;

public class SmsMessageSender extends SipMessageSender
{

    private static final String[] CONTACT_PROJECTION = {"contact_id"};
    /**
     * Stays 0 when the thread query returns no cursor or no rows, and 0 is then passed to
     * sendSipMessage.
     */
    private int contactId;
    private Uri uri;

    public SmsMessageSender(Context context, String messageBody, long threadId, Uri uri)
    {
        super(context, null, messageBody, threadId);
        this.uri = uri;
        loadContactId(context, threadId);
    }

    public void send()
            throws SendException
    {
        // Only the body is checked, because recipients are null by construction and the contact id
        // takes their place.
        if (messageBody == null)
        {
            throw new SendException("Null message body or have multiple destinations.");
        }

        // The status is set to 4 before sending; if the row can't be updated, the send stops with
        // an exception that names the URI.
        if(!MessagingContract.ConversationTable.updateMessageStatus(context, uri, 4, 0))
        {
            throw new SendException((new StringBuilder()).append("SmsMessageSender.sendMessage: couldn't move message to outbox: ").append(uri).toString());
        }
        // Each intent gets its own copy of the message URI as data, so either receiver can tell
        // which message the broadcast is about.
        Uri broadcastStatus = uri.buildUpon().build();
        Uri broadcastSent = uri.buildUpon().build();
        // The two PendingIntents differ in request code (0 and 1), action and target class, so
        // creating one never replaces the other.
        PendingIntent receivedMessageBroadcast = PendingIntent.getBroadcast(context, 0,
                new Intent("com.valnorel.android.msg.transaction.SipMessageStatusReceiver.MESSAGE_STATUS_RECEIVED",
                broadcastStatus, context, SipMessageStatusReceiver.class), 0);

        Intent send_intent = new Intent("com.valnorel.android.msg.transaction.MESSAGE_SENT",
         broadcastSent, context, SipMessageReceiver.class);
        PendingIntent sentMessageBroadcast = PendingIntent.getBroadcast(context, 1, send_intent, 0);
        VoipContext.getInstance().sendSipMessage(contactId, messageBody, sentMessageBroadcast, receivedMessageBroadcast);
    }

    private void loadContactId(Context context, long threadId)
    {
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(
        MessagingContract.ThreadTable.CONTENT_URI, threadId), CONTACT_PROJECTION, null, null, null);
        if (cursor == null)
        {
            return;
        }
        try
        {
            // When the query returns several rows, the last row's contact_id is used.
            if(!cursor.moveToLast())
            {
                return;
            }
            contactId = cursor.getInt(0);
        }
        finally
        {
            cursor.close();
        }
    }

}
