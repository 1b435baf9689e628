/*
 * Queues one copy of a message per recipient in the conversation store, then broadcasts a send
 * request to SipMessageReceiver. The constructor copies the recipient array and records the
 * creation time, so every queued row shares one timestamp. send() checks its inputs and writes all
 * rows before it broadcasts, so the rows already exist when the receiver is triggered.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;

import com.valnorel.android.msg.transaction.SipMessageReceiver;

public class SipMessageSender implements MessageSender
{

    /**
     * Built on the first send and then shared by all instances; it has an action and a target
     * component but no data, so the same intent works for every broadcast.
     */
    private static Intent sendIntent;
    protected final Context context;
    final String messageBody;
    private final int recipientCount;
    private final String[] recipients;
    private long timestamp;
    private final long threadId;

    public SipMessageSender(Context context, String[] recipients, String messageBody, long threadId)
    {
        this.context = context;
        this.messageBody = messageBody;
        if (recipients != null)
        {
            this.recipientCount = recipients.length;
            this.recipients = new String[this.recipientCount];
            // The copy means later changes to the caller's array don't change who this sender
            // addresses.
            System.arraycopy(recipients, 0, this.recipients, 0, recipientCount);
        } else
        {
            this.recipientCount = 0;
            this.recipients = null;
        }
        this.timestamp = System.currentTimeMillis();
        this.threadId = threadId;
    }

    public void send()
            throws SendException
    {
        sendSipMessage();
    }

    private void sendSipMessage()
            throws SendException
    {
        // A null array is stored with count 0, so this check rejects null recipients before the
        // next one.
        if (this.messageBody == null || this.recipientCount == 0)
        {
            throw new SendException("Null message body or dest.");
        }
        if (this.recipients == null)
        {
            throw new SendException("Null dest array.");
        }
        // Each row gets the same body, timestamp and thread id; only the address differs.
        for (int i = 0; i < recipientCount; ++i)
        {
            MessagingContract.ConversationTable.addMessageToUri(this.context.getContentResolver(),
            MessagingContract.ConversationTable.QUEUED_URI, this.recipients[i], this.messageBody,
            Long.valueOf(this.timestamp), true, this.threadId);

        }
        if (sendIntent == null)
        {
            sendIntent = new Intent("com.valnorel.android.msg.transaction.SEND_MESSAGE", null, this.context, SipMessageReceiver.class);
        }
        this.context.sendBroadcast(sendIntent);
    }
}
