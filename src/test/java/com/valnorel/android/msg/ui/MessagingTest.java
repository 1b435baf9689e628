package com.valnorel.android.msg.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;

import org.robolectric.android.controller.ActivityController;

import valnorel.MessagingContract;

/**
 * The chat tests' compose screen: its fields, the send button, and the stored messages.
 */
abstract class MessagingTest extends RegisteredAccountTest {

    /** Types the text and taps send. */
    protected void send(ActivityController<ComposeMessageActivity> compose, String text) throws Exception {
        field(compose, false).setText(text);
        find(compose.get().getWindow().getDecorView(), compose.get().getString(R.string.send)).performClick();
        run(5);
    }

    /** The recipient field, or the message field. */
    protected static EditText field(ActivityController<ComposeMessageActivity> compose, boolean recipient) {
        for (View view : views(compose.get().getWindow().getDecorView())) {
            if (view instanceof EditText && (view instanceof AutoCompleteTextView) == recipient) {
                return (EditText) view;
            }
        }
        return null;
    }

    /** The conversations tab's list once it shows the thread with number. */
    protected static ListView threads(MainActivity main, String number) {
        for (View view : views(main.getWindow().getDecorView())) {
            if (view instanceof ListView && view.isShown() && find(view, number) != null) {
                return (ListView) view;
            }
        }
        return null;
    }

    /** Stored messages that match the selection. */
    protected int count(String selection) {
        try (Cursor cursor = app.getContentResolver().query(MessagingContract.ConversationTable.CONTENT_URI,
                new String[]{"_id"}, selection, null, null)) {
            return cursor.getCount();
        }
    }
}
