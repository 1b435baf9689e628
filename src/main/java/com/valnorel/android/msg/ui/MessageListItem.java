package com.valnorel.android.msg.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.we.kall.R;
import com.valnorel.android.msg.transaction.SipMessageReceiver;

import java.util.ArrayList;

import valnorel.MessageInfo;
import valnorel.MessagingContract;
import valnorel.SmsMessageItem;
import valnorel.ToastUtils;

/**
 * One message bubble of a conversation, the root view of the message list item layouts. The text
 * goes to android.R.id.text1, the time or sending state to android.R.id.text2.
 */
public class MessageListItem extends LinearLayout {

    /**
     * Sent to the item handler, with the item, for a tap on a message without links.
     */
    public static final int MSG_LIST_DETAILS = 1;

    private TextView bodyView;
    private TextView statusView;
    private SmsMessageItem messageItem;
    private Handler handler;

    public MessageListItem(Context context) {
        super(context);
    }

    public MessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bodyView = (TextView) findViewById(android.R.id.text1);
        statusView = (TextView) findViewById(android.R.id.text2);
    }

    public void bind(SmsMessageItem item, boolean showSelection, int position) {
        messageItem = item;
        setSelected(showSelection);
        bodyView.setText(item.body);
        Linkify.addLinks(bodyView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        // Links are opened by onMessageListItemClick, so the text itself takes no clicks.
        bodyView.setMovementMethod(null);
        CharSequence status = item.getDisplayText();
        if (status == null) {
            status = buildStatusText(item);
            item.setDisplayText(status);
        }
        statusView.setText(status);
    }

    public void unbind() {
        messageItem = null;
        handler = null;
    }

    public void setMsgListItemHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * A failed message is queued to be sent again. Otherwise a single link is opened, several are
     * offered to choose from, and a message without links is reported to the handler.
     */
    public void onMessageListItemClick() {
        if (messageItem == null) {
            return;
        }
        if (messageItem.isFailed()) {
            resend(messageItem);
            return;
        }
        URLSpan[] spans = bodyView.getUrls();
        if (spans.length == 0) {
            if (handler != null) {
                handler.obtainMessage(MSG_LIST_DETAILS, messageItem).sendToTarget();
            }
        } else if (spans.length == 1) {
            openUrl(spans[0].getURL());
        } else {
            final ArrayList<String> urls = MessageInfo.extractUrls(spans);
            new AlertDialog.Builder(getContext())
                    .setItems(urls.toArray(new CharSequence[0]), (dialog, which) -> openUrl(urls.get(which)))
                    .show();
        }
    }

    private CharSequence buildStatusText(SmsMessageItem item) {
        Context context = getContext();
        // Failed to send (type 5), or sent and then reported undelivered by the engine.
        if (item.isFailed() || item.status == SmsMessageItem.Status.FAILED) {
            return context.getString(R.string.message_send_failed_title);
        }
        if (item.needsStatusText()) {
            return context.getString(R.string.sending_message);
        }
        return item.timestamp;
    }

    /**
     * Moves the message back to the queue (type 6) and wakes the sending service.
     */
    private void resend(SmsMessageItem item) {
        Context context = getContext();
        Uri uri = MessagingContract.ConversationTable.CONTENT_URI.buildUpon()
                .appendPath("msgId")
                .appendPath(String.valueOf(item.messageId))
                .build();
        if (MessagingContract.ConversationTable.updateMessageStatus(context, uri, 6, 0)) {
            context.sendBroadcast(new Intent("com.valnorel.android.msg.transaction.SEND_MESSAGE", null,
                    context, SipMessageReceiver.class));
        }
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(getContext(), R.string.no_app_to_handle_the_url);
        }
    }
}
