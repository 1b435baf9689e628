package com.valnorel.android.msg.transaction;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.we.kall.R;
import com.valnorel.android.context.database.ValnorelContentProvider;
import com.valnorel.android.phone.ValnorelApp;

import java.util.Calendar;
import java.util.GregorianCalendar;

import valnorel.AccountRegistry;
import valnorel.AccountRegistry2;
import valnorel.AccountUser;
import valnorel.ActionHolder;
import valnorel.Contact;
import valnorel.DebugLog;
import valnorel.SendException;
import valnorel.MessagingContract;
import valnorel.NotificationCanceller;
import valnorel.SipMessageSender;
import valnorel.SmsMessageSender;

/**
 * Service that stores received SIP messages and sends queued ones,
 * handling its work on a background looper.
 */

public class SipMessageReceiverService extends Service {

    private static final String TAG = "SipMessageReceiverService";

    /**
     * Handles every start intent on the background looper, one at a time, in arrival order.
     */
    final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the start ID from onStartCommand; it is needed to release the wake
            // lock.
            final int startId = msg.arg1;
            final Intent intent = (Intent) msg.obj;
            if (intent != null) {
                final String action = intent.getAction();
                if (action != null) {
                    final int failureReason =
                            intent.getIntExtra("SipMessageReceiverService.EXTRA_SIP_MESSAGE_ERROR_CODE", 0);
                    if ("com.valnorel.android.msg.transaction.MESSAGE_SENT".equals(intent.getAction())) {
                        handleSipMessageSent(intent, failureReason);
                    } else if ("com.valnorel.android.msg.transaction.SIP_MESSAGE_RECEIVED".equals(action)) {
                        handleSipMessageReceived(intent, failureReason);
                    } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                        onBootCompleted();
                    } else if ("com.valnorel.android.msg.transaction.SEND_MESSAGE".endsWith(action)) {
                        retrySendIfIdle();
                    }
                }
            }
            // Runs for every message, including null intents and unknown actions. Otherwise the
            // wake lock taken for that start would stay held.
            SipMessageReceiver.releaseWakeLock(SipMessageReceiverService.this, startId);
        }
    }

    /**
     * Columns read from the first queued message.
     */
    private static final String[] MESSAGE_PROJECTION = {
            "_id",
            "thread_id",
            "message"
    };

    /**
     * Means no single matching thread was found; callers fall back to the default account.
     */
    static class AccountNotFoundException extends Exception {
        private AccountNotFoundException() {
            super();
        }
    }

    /**
     * Exception thrown when message cannot be stored.
     */
    public static class MessageStoreException extends Exception {
        MessageStoreException(String message) {
            super(message);
        }
    }

    private Looper looper;
    private ServiceHandler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Gives the service a dedicated background thread so queries and sends stay off the main
        // thread.
        HandlerThread thread = new HandlerThread("SipMessageReceiverService",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        looper = thread.getLooper();
        handler = new ServiceHandler(looper);
    }

    /**
     * If true, it indicates the last send operation succeeded,
     * otherwise it is false.
     */
    private boolean lastSendSucceeded;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
        // Not sticky: if the process is killed, pending intents are not redelivered.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the handler thread; messages still in its queue are dropped.
        looper.quit();
    }

    /**
     * Get the next pending message and queue it up for sending.
     */
    public synchronized void sendFirstQueuedMessage() {
        final Uri inbox = MessagingContract.ConversationTable.QUEUED_URI;
        final ContentResolver resolver = getContentResolver();
        // Oldest first. Only the first row is sent; the next one goes out when this one's
        // MESSAGE_SENT result is handled.
        Cursor cursor = resolver.query(inbox, MESSAGE_PROJECTION, null, null,
                "date ASC");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Column indexes follow MESSAGE_PROJECTION: 0 _id, 1 thread_id, 2 message.
                    final String message = cursor.getString(2);
                    final int threadId = cursor.getInt(1);
                    final int messageId = cursor.getInt(0);

                    // Example: message id 42 gives CONTENT_URI/msgId/42.
                    Uri msgUri = MessagingContract.ConversationTable.CONTENT_URI.buildUpon()
                            .appendPath("msgId").appendPath(String.valueOf(messageId)).build();

                    // Send the message
                    SipMessageSender sender =
                            new SmsMessageSender(this, message, threadId, msgUri);
                    try {
                        sender.send();
                        // Only records that send() did not throw; retrySendIfIdle reads this flag.
                        lastSendSucceeded = true;
                    } catch (SendException ex) {
                        DebugLog.log(TAG, "sendFirstQueuedMessage: failed to send message " +
                                msgUri + ", caught e=" + ex);
                        lastSendSucceeded = false;
                        // Send failed: mark the message as failed.
                        markMessageFailed(msgUri, 1);
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * sendFirstQueuedMessage could got  skipped when several messages are queued. As a precaution,
     * if we know that the last send operation failed it means that action is needed, so
     * sendFirstQueuedMessage is called after checking that the last send operation failed.
     */
    private void retrySendIfIdle() {
        // After a send() that did not throw, a SEND_MESSAGE does nothing until a MESSAGE_SENT
        // result clears the flag.
        if (lastSendSucceeded == false) {
            sendFirstQueuedMessage();
        }
    }

    /**
     * Keep track of failure, move message to the Failed folder.
     * @param uri - a message object as a Uri
     * @param failCode - error code
     */
    private void markMessageFailed(Uri uri, int failCode) {
        MessagingContract.ConversationTable.updateMessageStatus(this, uri,
                5, failCode);

        NotificationCanceller.updateUnreadState(getApplicationContext(), true);
    }

    /**
     * Handle outgoing message status notifications.
     *
     * @param intent A SipMessageService send intent. For a successful send, the
     *               content URI for the message that was sent should be set in the Uri of the intent.
     * @param failureReason result code sent from SipMessageService
     */
    private void handleSipMessageSent(Intent intent, int failureReason) {
        Uri uri = intent.getData();
        // Result code from SipMessageReceiver's "result" extra; only 1 is success.
        final int resultCode = intent.getIntExtra("result", 0);

        // Cleared first so the flag stays false if the queue is now empty, letting the next
        // SEND_MESSAGE query again. sendFirstQueuedMessage sets it back to true if it sends
        // another row.
        lastSendSucceeded = false;
        // Only result code 1 counts as success; any other value, including the default 0, marks
        // the message failed.
        if (resultCode == 1) {
            boolean moveSucceeded = MessagingContract.ConversationTable.
                    updateMessageStatus(this, uri,
                            2,
                            failureReason);
            if (!moveSucceeded) {
                DebugLog.log(TAG, "handleSipMessageSent: failed to move message " +
                        uri + " to sent folder");
            }

            // Both branches go on to the next queued message, so one failure does not stall the
            // queue.
            sendFirstQueuedMessage();

            // Cancel the message notification.
            NotificationCanceller.cancelMessageNotification(this);
        } else {
            markMessageFailed(uri, failureReason);
            sendFirstQueuedMessage();
        }
    }

    /**
     *
     * @param intent represents a {@link SipMessage} received
     * @param failureReason last known error code
     */
    private void handleSipMessageReceived(Intent intent, int failureReason) {
        // If the extra is missing, nothing is stored and no notification is shown.
        SipMessage sipMessage = intent.getParcelableExtra("message");
        if (sipMessage == null) {
            return;
        }
        Uri messageUri = null;
        try {
            // On a store failure, messageUri stays null and the user is not notified.
            messageUri = storeReceivedMessage(this, sipMessage, failureReason);
        } catch (MessageStoreException e) {
            DebugLog.log(TAG, "Message cannot be stored (received) e=" + e);
        }

        // Now notify the user that a new message was received
        if (messageUri != null) {
            final long threadId = NotificationCanceller.getIdFromUri(this, messageUri);
            final ValnorelApp app = ValnorelApp.getInstance();
            // The update broadcast is sent only the first time a thread ID is added to this set.
            if (!app.getActiveCallIds().contains(threadId)) {
                app.getActiveCallIds().add(threadId);
                app.sendBroadcast(new Intent("com.valnorel.android.ui.ValnorelTab.MISSED_MSG_UPDATE"));
            }
            // Update the notification for new messages.
            NotificationCanceller.updateNotification(this, threadId, false);
        }
    }

    /**
     * This saves the received SIP message
     * in the appropriate messaging content provider
     *
     * @param context local application context
     * @param sipMessage the sip message
     * @param failureReason error code
     * @return the URI for the saved message
     * @throws MessageStoreException if no contact address is available
     */
    private Uri storeReceivedMessage(Context context, SipMessage sipMessage, int failureReason)
            throws MessageStoreException {
        // Store the message in the content provider.
        final ContentValues values = buildContentValues(sipMessage);
        values.put("error_code", failureReason);
        values.put("message", sipMessage.body);
        values.put("snippet",
                MessagingContract.ConversationTable.truncateSnippet(sipMessage.body));
        // Received messages start with status 0; read and seen are set to 0 in buildContentValues.
        values.put("status", 0);

        // If we don't have an address, use the unknown sender text
        String address = values.getAsString("address");
        // An empty or null address is replaced by the unknown sender text, which is both stored
        // and used for the thread lookup.
        if (!TextUtils.isEmpty(address)) {
            // Normalize the address through the contact lookup.
            final Contact contact = Contact.lookup(address, true);
            // If the lookup returns null, the raw address is kept.
            if (contact != null) {
                address = contact.getNumber();
            }
        } else {
            address = getString(R.string.unknown_sender);
            values.put("address", address);
        }
        // Only reachable when a found contact returns a null number.
        if (address == null) {
            throw new MessageStoreException(
                    "No way to store a received message without contact address");
        }

        // The thread is keyed on the normalized address, while the stored "address" column keeps
        // the sender's original text.
        long threadId = getThreadId(context, sipMessage.userId, address);
        values.put("thread_id", threadId);

        return context.getContentResolver().insert(
                MessagingContract.ConversationTable.InboxConversationTable.CONTENT_URI, values);
    }

    /**
     * Build the content values for a new received message.
     *
     * @param sipMessage - a new received message
     * @return the initialized content values
     */
    private ContentValues buildContentValues(SipMessage sipMessage) {
        final ContentValues values = new ContentValues();
        values.put("address", sipMessage.address);

        final Calendar calendar = new GregorianCalendar();

        // date and date_sent both get the same receive time, in epoch milliseconds.
        final long calendarTimeMillis = System.currentTimeMillis();
        calendar.setTimeInMillis(calendarTimeMillis);
        values.put("date",
                calendarTimeMillis);
        values.put("date_sent",
                calendarTimeMillis);
        values.put("read", 0);
        values.put("seen", 0);
        return values;
    }

    /**
     * This returns the thread_id for this message. This may create a new thread
     * for this record.
     *
     * @param context local application context
     * @param userId Account user ID
     * @param number phone number
     * @return the thread_id for this message
     */
    private long getThreadId(Context context, int userId, String number)
            throws MessageStoreException{
        int accountId;
        final AccountRegistry sipConfig = ValnorelApp.getInstance().accountSettings;

        // -1 means no user ID. The account is taken from an existing thread with this recipient,
        // otherwise from the default account.
        if (userId == -1) {
            try {
                accountId = findAccountIdByRecipient(context, number);
            } catch(AccountNotFoundException e) {
                accountId = getDefaultAccountId(sipConfig);
            }
        } else {
            final AccountUser account = ValnorelApp.getInstance().accountSettings.
                    findAccountByUserId(userId);
            if (account != null) {
                accountId = account.getAccountId();
            } else {
                try {
                    accountId = findAccountIdByRecipient(context, number);
                } catch(AccountNotFoundException e) {
                    accountId = getDefaultAccountId(sipConfig);
                }
            }
        }

        // Reuses the thread for this number and account, or creates one.
        return MessagingContract.ThreadTable.getOrCreateThreadId(number, accountId);
    }

    /**
     *
     * @param config account registry
     * @return default account ID
     * @throws MessageStoreException if there is no default account
     */
    private int getDefaultAccountId(AccountRegistry2 config) throws MessageStoreException{
        // With no default account, the exception propagates and the received message is not
        // stored.
        ActionHolder defaultAccount = config.getDefaultAccount();

        if (defaultAccount == null) {
            throw new MessageStoreException(
                    "Message received with INVALID_USER_ID and there is no default account");
        } else {
            return defaultAccount.getHandler().getAccountId();
        }
    }

    /**
     * Try to find account ID by searching for recipient number
     * @param context local application context
     * @param number recipient number
     * @return account ID
     * @throws AccountNotFoundException if no single matching thread exists
     */
    private int findAccountIdByRecipient(Context context, String number) throws AccountNotFoundException {
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "threads/simple"),
                new String[]{"account_id"},
                "recipient=?",
                new String[]{number}, null);

        // Zero matches and several matches both count as not found, since several would make the
        // account ambiguous.
        if (cursor == null || cursor.getCount() != 1){
            if (cursor != null) {
                cursor.close();
            }
            throw new AccountNotFoundException();
        } else if (cursor.moveToFirst()){
            final int accountId = cursor.getInt(0);
            cursor.close();
            return accountId;
        } else {
            cursor.close();
            throw new AccountNotFoundException();
        }
    }

    /**
     * Call this to do post-boot-completed processing.
     */
    private void onBootCompleted() {
        // Anything still in the outbox at boot is marked failed before sending resumes.
        final int count = markQueuedMessagesFailed();
        if (count > 0) {
            // Notify user of failed outgoing messages
            NotificationCanceller.updateUnreadState(getApplicationContext(), true);
        }
        // Starts the queue again, since no MESSAGE_SENT result will arrive for sends interrupted
        // by the reboot.
        sendFirstQueuedMessage();

        NotificationCanceller.updateNotification(this, -1L, false);
    }

    /**
     * Move all outbox messages to the failed folder.
     *
     * @return The number of messages marked failed.
     */
    private int markQueuedMessagesFailed() {
        // Sets type 5, error code 1 and unread on every outbox row; the null selection below
        // matches all rows.
        final ContentValues values = new ContentValues(3);
        values.put("type", 5);
        values.put("error_code", 1);
        values.put("read", 0);

        final ContentResolver resolver = getContentResolver();
        return resolver.update(MessagingContract.ConversationTable.OutboxConversationTable.CONTENT_URI,
                values, null, null);
    }

}
