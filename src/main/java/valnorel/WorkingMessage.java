/*
 * Holds the text and pending recipients of the message being written in a ComposeMessageActivity,
 * and drives its draft and send lifecycle against the conversation content provider. A
 * conversation must be set before saving or sending; recipients passed to setRecipients wait until
 * applyRecipients moves them into that conversation. Saving a draft and sending each take a
 * snapshot of the conversation and the text, then do the provider work on a new thread. Sending
 * resolves the thread id, sends through SipMessageSender, deletes that thread's draft and marks
 * this object discarded. loadDraft builds an instance and reads any stored draft in an AsyncTask
 * before running a callback.
 */
package valnorel;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.valnorel.android.msg.ui.ComposeMessageActivity;

import java.util.List;

public class WorkingMessage {

    private static final String[] MESSAGE_PROJECTION = {"message"};

    private final Activity activity;
    private final ContentResolver contentResolver;
    /**
     * The compose activity serves as listener, and its onPreSend and onPostSend run on the send
     * thread, not the UI thread.
     */
    private final SendListener listener;
    private Uri draftUri;
    private boolean discarded = false;
    /**
     * Set when a draft is written or loaded and cleared by deleteDraft; discard deletes the stored
     * draft only when this is true.
     */
    private volatile boolean draftSaved;
    private MessageContract conversation;
    private CharSequence text;
    private List<String> recipients;

    private WorkingMessage(ComposeMessageActivity composeMessageActivity) {
        activity = composeMessageActivity;
        contentResolver = this.activity.getContentResolver();
        listener = composeMessageActivity;
        text = "";
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence charSequence) {
        text = charSequence;
    }

    public boolean hasNonBlankText() {
        return hasText();
    }

    public boolean hasText() {
        // Whitespace-only text counts as empty because length is measured after trimming; for "  "
        // the trimmed length is 0, so this returns false.
        return text != null && TextUtils.getTrimmedLength(text) > 0;
    }

    public String getRecipientsString() {
        if (recipients == null) {
            return null;
        }
        // Returns null while no recipients are pending, which is the case before setRecipients and
        // again after applyRecipients has used them.
        return RecipientList.of(recipients, false).asString();
    }

    public void setRecipients(List<String> list) {
        recipients = list;
    }

    /**
     * Does nothing once discarded. Otherwise it moves pending recipients into the conversation
     * and, if the text is not empty, writes the draft on a background thread. With empty text it
     * writes nothing and only drops draftUri. flag reaches prepareDraftRecipients, where true
     * clears the thread id of a conversation that has no messages.
     */
    public void saveDraft2(boolean flag) {
        if (discarded) {
            DebugLog.log("WorkingMessage",
                    (new StringBuilder()).append("saveDraft discarded: ").append(discarded).
                            append(" conversation: ").append(conversation).append(" skipping saving draft and bailing").toString());
            return;
        }
        if (conversation == null) {
            throw new IllegalStateException("saveDraft() called with no conversation");
        }
        if (SipStatus.isSipActive()) {
            DebugLog.log("WorkingMessage", (new StringBuilder()).append("saveDraft for conversation ").
                    append(conversation).toString());
        }
        applyPendingRecipients(false);
        // Requires text to be non-null; setText(null) followed by this call would throw here.
        String s = text.toString();
        if (!TextUtils.isEmpty(s)) {
            asyncUpdateDraft(conversation, s, flag);
            // Marked as saved as soon as the thread starts, before the insert has actually run.
            draftSaved = true;
        } else
        {
            draftUri = null;
        }
    }

    /**
     * Replaces the conversation's recipients with the pending list and then clears the list, so a
     * second call without a new setRecipients does nothing; needs a conversation while recipients
     * are pending.
     */
    public void applyRecipients() {
        if (recipients != null)
        {
            RecipientList recipientlist = RecipientList.of(recipients, false);
            conversation.setRecipientList(recipientlist);
            recipients = null;
        }
    }

    /**
     * Synchronized and guarded by discarded, so the draft is deleted and the conversation cleared
     * at most once; discard after send also returns at once, because send sets discarded.
     */
    public synchronized void discard() {
        if (SipStatus.isSipActive()) {
            DebugLog.log("WorkingMessage", " - discard");
        }

        if (discarded) {
            return;
        }

        discarded = true;

        if (draftSaved) {
            deleteDraft(conversation);
        }

        // Passing true lets clearConversation also drop the thread id when the conversation has no
        // messages.
        clearConversation(conversation, true);
    }

    public void unDiscard() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("WorkingMessage", " - unDiscard");
        }
        discarded = false;
    }

    public boolean isDiscarded() {
        return discarded;
    }

    /**
     * A draft URI takes priority; the body is saved only when there is no URI and the text is not
     * blank, so the two keys are never both written.
     */
    public void saveState(Bundle bundle) {
        if (draftUri != null) {
            bundle.putParcelable("msg_uri", draftUri);
        } else {
            if (hasText()) {
                bundle.putString("sip_message_body", text.toString());
            }
        }
    }

    /**
     * Reads back whichever key saveState wrote; when a URI is present, text is left as it is.
     */
    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        Uri uri = (Uri) bundle.getParcelable("msg_uri");

        if (uri != null) {
            draftUri = uri;
        } else {
            // With neither key present, text becomes "".
            text = bundle.getString("sip_message_body", "");
        }
    }

    public MessageContract getConversation() {
        return conversation;
    }

    public void setConversation(MessageContract messagecontract) {
        if (SipStatus.isSipActive()) {
            DebugLog.log("WorkingMessage", (new StringBuilder()).append("setConversation ").
                    append(conversation).append(" -> ").append(messagecontract).toString());
        }
        conversation = messagecontract;
    }


    /**
     * Captures the conversation and a String copy of the text before the thread starts, so later
     * edits or setConversation calls don't affect this send. discarded is set right after the
     * thread starts, so a later saveDraft2 or discard does nothing.
     */
    public void send(final String recipientsInWindow) {
        long origThreadId = conversation.getThreadId();
        if (SipStatus.isSipActive()) {
            DebugLog.log("WorkingMessage", (new StringBuilder()).append("send origThreadId: ").
                    append(origThreadId).toString());
        }
        // Pending recipients have to be in the conversation before it is captured and resolved on
        // the worker thread.
        applyPendingRecipients(true);
        final MessageContract conv = conversation;
        final String msgText = (new SpannableStringBuilder(text)).toString();
        (new Thread(new Runnable() {

            public void run() {
                doSend(conv, msgText, recipientsInWindow);
            }


        }
                , "WorkingMessage.send SIP message")).

                start();

        discarded = true;
    }

    private void doSend(MessageContract message_contract, String msg_text, String recipients_in_window) {
        preSendWorker(message_contract, msg_text, recipients_in_window);
    }

    /**
     * With flag true and no messages, the thread id is cleared; in every case the draft-pending
     * mark is removed.
     */
    public void clearConversation(MessageContract contract, boolean flag) {
        if (flag && contract.getMessageCount() == 0) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("WorkingMessage", "clearConversation calling clearThreadId");
            }
            contract.clearThreadId();
        }
        contract.setDraftPending(false);
    }

    /**
     * draftSaved is cleared at once, while the provider delete runs later on its own thread;
     * nothing is deleted when the thread id is 0 or less.
     */
    public void deleteDraft(MessageContract contract) {
        draftSaved = false;
        long l = contract.getThreadId();
        if (l > 0L) {
            asyncDelete(ContentUris.withAppendedId(MessagingContract.ConversationTable.CONTENT_DRAFT_URI, l), null, null);
        }
    }

    private void applyPendingRecipients(boolean flag) {
        applyRecipients();
    }

    private void asyncUpdateDraft(final MessageContract conversation, final String msgText, final boolean flag) {
        (new Thread(new Runnable() {

            public void run() {
                updateDraftInBackground(conversation, flag, msgText);
            }

        }, "WorkingMessage.asyncUpdateDraftSipMessage")).

                start();
    }

    /**
     * The draft cache's refresh-pending mark is held for the whole update and cleared in finally,
     * so it resets even if provider work throws. A conversation with no recipients stores nothing.
     */
    private void updateDraftInBackground(MessageContract message_contract, boolean flag, String text) {
        try {
            DraftCache draftcache = DraftCache.getInstance();
            draftcache.setRefreshPending(true);
            if (message_contract.getRecipients().isEmpty()) {
                if (SipStatus.isSipActive()) {
                    DebugLog.log("WorkingMessage", "asyncUpdateDraftSipMessage no recipients, not saving");
                }
            } else {
                prepareDraftRecipients(message_contract, flag);
                message_contract.setDraftPending(true);
                updateDraftSipMessage(message_contract, text);
            }
        } finally {
            DraftCache draftcache1 = DraftCache.getInstance();
            draftcache1.setRefreshPending(false);
        }
    }

    private void updateDraftSipMessage(MessageContract message_contract, String msg_text)
    {
        long l = message_contract.getThreadId();
        if (SipStatus.isSipActive()) {
            DebugLog.log("WorkingMessage", (new StringBuilder()).append("updateDraftSipMessage tid=")
                    .append(l).append(", contents=\"").append(msg_text).
                            append("\"").toString());
        }
        // Drafts are inserted only for a resolved thread id; with 0 or less the text is not
        // stored.
        if (l > 0L)
        {
            // The capacity of 7 matches the seven values put below.
            ContentValues contentvalues = new ContentValues(7);
            contentvalues.put("thread_id", Long.valueOf(l));
            contentvalues.put("message", msg_text);
            contentvalues.put("address", message_contract.getRecipients().toAddress(""));
            contentvalues.put("status", Integer.valueOf(-1));
            contentvalues.put("date", Long.valueOf(System.currentTimeMillis()));
            contentvalues.put("snippet", MessagingContract.ConversationTable.truncateSnippet(msg_text));
            // As for sent messages: the insert trigger copies read onto the thread, which a draft
            // must not mark unread.
            contentvalues.put("read", Integer.valueOf(1));
            contentResolver.insert(MessagingContract.ConversationTable.CONTENT_DRAFT_URI, contentvalues);
            // The inserted row's URI is not kept, and clearing draftUri makes saveState store the
            // body text instead.
            draftUri = null;
        }
    }

    /**
     * With flag true, a conversation that has no messages loses its thread id first, so
     * resolveThreadId starts without one.
     */
    private void prepareDraftRecipients(MessageContract message_contract, boolean flag)
    {
        if (flag && message_contract.getMessageCount() == 0) {
            message_contract.clearThreadId();
        }
        if (!message_contract.getRecipients().isEmpty()) {
            message_contract.resolveThreadId();
        }
    }

    /**
     * Runs on the send thread. It notifies the listener, resolves the thread id and compares it
     * with the id held before. A changed thread id or a mismatch with the window's recipients is
     * only logged and never stops the send. Example: original 5 and resolved 7 logs the thread
     * change, while an original of 0 never counts as a change.
     */
    private void preSendWorker(MessageContract message_contract, String msgText, String recipientsInWindow)
    {
        listener.onPreSend();
        long origThreadId = message_contract.getThreadId();
        long resolvedThreadId = message_contract.resolveThreadId();
        String conversationRecipients = message_contract.getRecipients().asString();
        // An empty recipientsInWindow never counts as a mismatch, because of the isEmpty check.
        if ((origThreadId != 0L && origThreadId != resolvedThreadId) || (!conversationRecipients.equals(recipientsInWindow) && !TextUtils.isEmpty(recipientsInWindow))) {
            StringBuilder logMessage = new StringBuilder();
            if (origThreadId != 0L && origThreadId != resolvedThreadId) {
                String threadIdMessage = logMessage.append("WorkingMessage.preSendWorker threadId changed or recipients changed. origThreadId: ").
                        append(origThreadId).append(" new threadId: ").
                        append(resolvedThreadId).append(" also conversation.getThreadId(): ").
                        append(conversation.getThreadId()).toString();
                DebugLog.log("WorkingMessage", threadIdMessage);
            } else {
                String recipientMessage = logMessage.append("Recipients in window: \"").
                        append(recipientsInWindow).append("\" differ from recipients from conv: \"").
                        append(conversationRecipients).append("\"").toString();
                DebugLog.log("WorkingMessage", recipientMessage);
            }
        }
        // The resolved thread's draft is deleted on this thread after sending, whether or not the
        // send succeeded, because sendWorker catches failures.
        sendWorker(msgText, conversationRecipients, resolvedThreadId);
        deleteDraftByThread(resolvedThreadId);
    }

    private void sendWorker(String s, String s1, long l) {
        // Recipients are separated by ';', so "a;b" queues two rows; an empty string gives an
        // empty array, SipMessageSender then throws, and the failure is logged below.
        String recipientsArray[] = TextUtils.split(s1, ";");
        MessageSender messagesender = new SipMessageSender(activity, recipientsArray, s, l);
        if (SipStatus.isSipActive()) {
            DebugLog.log("WorkingMessage", (new StringBuilder()).append(
                    "sendWorker sending message: recipients=")
                    .append(s1).append(", threadId=")
                    .append(l).append(", text=").append(s).toString());
        }
        try {
            messagesender.send();
        }
        catch (Exception exception) {
            DebugLog.log("WorkingMessage", (new StringBuilder()).append(
                    "Failed to send message, threadId=")
                    .append(l).append(" e=").append(exception)
                    .toString());
        }
        listener.onPostSend();
    }

    private void deleteDraftByThread(long threadId) {
        contentResolver.delete(ContentUris.withAppendedId(MessagingContract.ConversationTable.CONTENT_DRAFT_URI, threadId), null, null);
    }

    /**
     * Returns "" unless the thread id is positive and the conversation reports a draft; otherwise
     * it returns the message of the first row matching type=3.
     */
    private String readDraftMessage(MessageContract message_contract) {
        long threadId = message_contract.getThreadId();
        if (SipStatus.isSipActive()) {
            DebugLog.log("WorkingMessage", (new StringBuilder()).
                    append("readDraftMessage conv: ").append(message_contract).toString());
        }
        String draftMessage = "";
        if (threadId > 0L && message_contract.hasDraft()) {
            Uri threadUri = ContentUris.withAppendedId(MessagingContract.ConversationTable.CONTENT_URI, threadId);
            Cursor cursor = contentResolver.query(threadUri, MESSAGE_PROJECTION, "type=3", null, null);
            boolean haveDraft = false;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        draftMessage = cursor.getString(0);
                        haveDraft = true;
                    }
                } finally {
                    cursor.close();
                }
            }

            // A draft in a conversation with no messages is deleted from the store and the thread
            // cleared, but its text is still returned, so loadDraft can put it back into the
            // editor.
            if (haveDraft && message_contract.getMessageCount() == 0) {
                deleteDraft(message_contract);
                clearConversation(message_contract, true);
            }
            if (SipStatus.isSipActive()) {
                DebugLog.log("WorkingMessage", (new StringBuilder())
                        .append("readDraftMessage haveDraft: ")
                        .append(!TextUtils.isEmpty(draftMessage)).toString());
            }
        }
        return draftMessage;
    }


    private void asyncDelete(final Uri uri, final String where, final String[] selectionArgs) {
        if (SipStatus.isSipActive()) {
            DebugLog.log("WorkingMessage", (new StringBuilder()).append("asyncDelete ").append(uri).append(" where ").append(where).toString());
        }
        (new Thread(new Runnable() {
            public void run() {
                deleteUri(uri, where, selectionArgs);
            }

        }, "WorkingMessage.asyncDelete")).

                start();
    }

    private void deleteUri(Uri uri, String s, String as[]) {
        contentResolver.delete(uri, s, as);
    }

    /**
     * With a thread id of 0 or less, the callback runs at once on the caller's thread and nothing
     * is read. Otherwise the draft is read in doInBackground, and onPostExecute sets the text and
     * draftSaved and then runs the callback. The instance is returned before the draft arrives, so
     * callers must wait for onDraftLoaded before relying on its text.
     */
    public static WorkingMessage loadDraft(ComposeMessageActivity composemessageactivity, final MessageContract conv, final Runnable onDraftLoaded) {
        if (SipStatus.isSipActive()) {
            DebugLog.log("WorkingMessage", (new StringBuilder()).
                    append("loadDraft ").append(conv).toString());
        }
        final WorkingMessage working = create(composemessageactivity);
        if (conv.getThreadId() <= 0L) {
            if (onDraftLoaded != null) {
                onDraftLoaded.run();
            }
            return working;
        }
        (new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void avoid[])
            {
                return working.readDraftMessage(conv);
            }

            @Override
            protected void onPostExecute(String s)
            {
                if (!TextUtils.isEmpty(s)) {
                    // Marking the loaded draft as saved makes a later discard delete it from the
                    // store.
                    working.draftSaved = true;
                    working.setText(s);
                }
                if (onDraftLoaded != null){
                   onDraftLoaded.run();
                }
            }
        }

        ).execute(new Void[0]);
        return working;
    }

    public static WorkingMessage create(ComposeMessageActivity composemessageactivity) {
        return new WorkingMessage(composemessageactivity);
    }

    /**
     * Implemented by the compose activity, and both methods are called from the send thread.
     */
    public static interface SendListener {
        public abstract void onPreSend();

        public abstract void onPostSend();
    }


}
