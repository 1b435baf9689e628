package com.valnorel.android.msg.ui;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;

import valnorel.BaseActivity;
import valnorel.Contact;
import valnorel.MessageContract;
import valnorel.MessageInfo;
import valnorel.MessageListAdapter;
import valnorel.MessagingContract;
import valnorel.NotificationCanceller;
import valnorel.RecipientDropdownAdapter;
import valnorel.RecipientList;
import valnorel.SmsMessageItem;
import valnorel.WorkingMessage;

/**
 * Chat screen of one conversation: its messages, oldest first, and a text field with a send
 * button. A new conversation also shows a recipient field until the first message is sent.
 * Sending and drafts go through WorkingMessage.
 */
public class ComposeMessageActivity extends BaseActivity implements WorkingMessage.SendListener {

    private static final String EXTRA_THREAD_ID = "thread_id";
    private static final String EXTRA_ADDRESS = "address";
    private static final int QUERY_MESSAGES = 1;

    private MessageContract conversation;
    private WorkingMessage workingMessage;
    private AutoCompleteTextView recipientsEditor;
    private EditText textEditor;
    private ListView messageList;
    private MessageListAdapter adapter;
    private MessageQueryHandler queryHandler;

    /**
     * Opens the thread, or a blank new message when threadId is 0 or less.
     */
    public static Intent createIntent(Context context, long threadId) {
        Intent intent = new Intent(context, ComposeMessageActivity.class);
        if (threadId > 0) {
            intent.putExtra(EXTRA_THREAD_ID, threadId);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent createThreadIntent(Context context, long threadId) {
        return createIntent(context, threadId);
    }

    /**
     * A new message to the given number.
     */
    public static Intent createNewMessageIntent(Context context, String number) {
        Intent intent = createIntent(context, 0L);
        intent.putExtra(EXTRA_ADDRESS, number);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Contact.init(this);
        MessageContract.init(this);
        setContentView(buildContentView());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        long threadId = getIntent().getLongExtra(EXTRA_THREAD_ID, 0L);
        if (threadId > 0) {
            conversation = MessageContract.get(this, threadId);
        } else {
            conversation = MessageContract.createNew(RecipientList.fromString(getIntent().getStringExtra(EXTRA_ADDRESS)));
        }
        if (conversation.getRecipients().isEmpty()) {
            recipientsEditor.setVisibility(View.VISIBLE);
            recipientsEditor.setAdapter(new RecipientDropdownAdapter(this));
        }
        updateTitle();

        // loadDraft may run the callback before it returns, when there is no thread to read from.
        final WorkingMessage[] loaded = new WorkingMessage[1];
        loaded[0] = WorkingMessage.loadDraft(this, conversation, () -> {
            if (loaded[0] != null) {
                textEditor.setText(loaded[0].getText());
            }
        });
        workingMessage = loaded[0];
        workingMessage.setConversation(conversation);
        workingMessage.restoreState(savedInstanceState);
        textEditor.setText(workingMessage.getText());

        queryHandler = new MessageQueryHandler(this);
        adapter = new MessageListAdapter(this, null, messageList, true, null);
        adapter.setMsgListItemHandler(new Handler(Looper.getMainLooper(), this::onMessageItemEvent));
        adapter.setChangeListener(new MessageListAdapter.ChangeListener() {
            @Override
            public void onCursorContentChanged(MessageListAdapter messageListAdapter) {
                startMessageQuery();
            }

            @Override
            public void onDataSetChanged(MessageListAdapter messageListAdapter) {
            }
        });
        messageList.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        workingMessage.unDiscard();
        startMessageQuery();
    }

    @Override
    protected void onResume() {
        super.onResume();
        markAsRead();
    }

    /**
     * Unsent text is kept as a draft; an emptied field removes the stored draft.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (workingMessage.isDiscarded()) {
            return;
        }
        applyTypedRecipients();
        workingMessage.setText(textEditor.getText());
        if (workingMessage.hasText() && !conversation.getRecipients().isEmpty()) {
            workingMessage.saveDraft2(false);
        } else if (conversation.hasDraft()) {
            workingMessage.discard();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        workingMessage.setText(textEditor.getText());
        workingMessage.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.changeCursor(null);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onPreSend() {
    }

    /**
     * Runs on the send thread. The thread exists now, so the list can follow it.
     */
    @Override
    public void onPostSend() {
        runOnUiThread(() -> {
            recipientsEditor.setVisibility(View.GONE);
            updateTitle();
            startMessageQuery();
        });
    }

    private View buildContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);

        recipientsEditor = new AutoCompleteTextView(this);
        recipientsEditor.setHint(R.string.to_hint);
        recipientsEditor.setThreshold(1);
        recipientsEditor.setVisibility(View.GONE);
        root.addView(recipientsEditor, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageList = new ListView(this);
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        messageList.setStackFromBottom(true);
        messageList.setDivider(null);
        messageList.setPadding(padding, padding, padding, padding);
        messageList.setClipToPadding(false);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setPadding(padding, 0, padding, padding);
        textEditor = new EditText(this);
        textEditor.setHint(R.string.type_to_compose_text_enter_to_send);
        textEditor.setMaxLines(4);
        bottom.addView(textEditor, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(this);
        sendButton.setText(R.string.send);
        sendButton.setOnClickListener(view -> sendMessage());
        bottom.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void sendMessage() {
        applyTypedRecipients();
        workingMessage.setText(textEditor.getText());
        if (!workingMessage.hasNonBlankText()) {
            return;
        }
        String recipients = workingMessage.getRecipientsString();
        if (recipients == null) {
            recipients = conversation.getRecipients().asString();
        }
        if (TextUtils.isEmpty(recipients)) {
            recipientsEditor.requestFocus();
            return;
        }
        workingMessage.send(recipients);
        textEditor.setText("");
        // The sent message is done with; the next one starts fresh in the same conversation.
        workingMessage = WorkingMessage.create(this);
        workingMessage.setConversation(conversation);
    }

    /**
     * Hands the numbers typed in the recipient field, separated by "," or ";", to the message.
     */
    private void applyTypedRecipients() {
        if (recipientsEditor.getVisibility() != View.VISIBLE) {
            return;
        }
        List<String> numbers = new ArrayList<>();
        for (String number : recipientsEditor.getText().toString().split("[,;]")) {
            if (!TextUtils.isEmpty(number.trim())) {
                numbers.add(number.trim());
            }
        }
        workingMessage.setRecipients(numbers);
        workingMessage.applyRecipients();
    }

    private void updateTitle() {
        RecipientList recipients = conversation.getRecipients();
        setTitle(recipients.isEmpty() ? getString(R.string.new_message) : recipients.formatNames());
    }

    private void startMessageQuery() {
        long threadId = conversation.getThreadId();
        queryHandler.cancelOperation(QUERY_MESSAGES);
        if (threadId <= 0) {
            return;
        }
        // Drafts (type 3) stay in the text field, not in the list.
        queryHandler.startQuery(QUERY_MESSAGES, null,
                ContentUris.withAppendedId(MessagingContract.ConversationTable.CONTENT_URI, threadId),
                MessageListAdapter.PROJECTION, "type != 3", null, "date ASC");
    }

    private void markAsRead() {
        final long threadId = conversation.getThreadId();
        if (threadId <= 0) {
            return;
        }
        ContentValues values = new ContentValues(1);
        values.put("read", 1);
        queryHandler.startUpdate(0, null,
                ContentUris.withAppendedId(MessagingContract.ConversationTable.CONTENT_URI, threadId),
                values, "read = 0", null);
        NotificationCanceller.cancelMessageNotification(this);
    }

    /**
     * A tap on a message without links shows its details.
     */
    private boolean onMessageItemEvent(Message message) {
        if (message.what == MessageListItem.MSG_LIST_DETAILS && message.obj instanceof SmsMessageItem) {
            Cursor cursor = adapter.findCursorFor((SmsMessageItem) message.obj);
            if (cursor != null) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.message_details_title)
                        .setMessage(MessageInfo.buildMessageDetails(this, cursor))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
            return true;
        }
        return false;
    }

    private static class MessageQueryHandler extends AsyncQueryHandler {
        private final ComposeMessageActivity activity;

        MessageQueryHandler(ComposeMessageActivity activity) {
            super(activity.getContentResolver());
            this.activity = activity;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if (activity.isFinishing()) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            activity.adapter.changeCursor(cursor);
        }

        /**
         * The thread is read: the unread-messages notification follows what is left unread.
         */
        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            NotificationCanceller.updateNotification(activity, -2L, false);
        }
    }
}
