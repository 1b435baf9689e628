package com.valnorel.android.msg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.valnorel.android.phone.AccountManagementReceiver;
import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import valnorel.AccountUser;
import valnorel.MessagingContract;
import valnorel.RegistrationState;
import valnorel.TabFactory;

/**
 * J15: messages typed in the compose screen go out through the outbox and the engine; messages to
 * one number share one thread in the conversations tab, which opens it and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageTest extends RegisteredAccountTest {

    @Test
    public void messagesToOneNumberShareAThreadThatOpensAndDeletesFromTheTab() throws Exception {
        AccountUser user = startRegistered("alice");
        MainActivity main = launcher.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.tab_pager);
        pager.setCurrentItem(TabFactory.getTabPosition(104));
        run(1);
        main.findViewById(R.id.floating_action_button).performClick();
        ActivityController<ComposeMessageActivity> compose = Robolectric.buildActivity(
                ComposeMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ((AutoCompleteTextView) field(compose, true)).setText("5551234");
        send(compose, "hello");
        send(compose, "second");
        send(compose, " ");
        for (int i = 0; i < 50 && count("type = 2") < 2; i++) {
            run(1);
        }
        try (Cursor c = app.getContentResolver().query(MessagingContract.ConversationTable.CONTENT_URI, null, null, null, null)) {
            System.out.println("DBG " + android.database.DatabaseUtils.dumpCursorToString(c));
        }
        assertEquals(2, count("type = 2 AND address = '5551234'"));
        assertEquals(2, count(null));

        // Taken offline (the widget's toggle), the engine cannot deliver a third: it is marked failed.
        app.sendBroadcast(new Intent("com.valnorel.android.phone.UNREGISTER_ACCOUNT")
                .setClass(app, AccountManagementReceiver.class)
                .putExtra("account_id", user.getAccountId()).putExtra("remove_account", false));
        for (int i = 0; i < 50 && user.getRegistrationState() != RegistrationState.NOT_REGISTERED; i++) {
            run(1);
        }
        send(compose, "third");
        for (int i = 0; i < 50 && count("status = 64") == 0; i++) {
            run(1);
        }
        assertEquals(1, count("status = 64 AND message = 'third'"));
        assertNotNull(find(compose.get().getWindow().getDecorView(), app.getString(R.string.message_send_failed_title)));
        compose.pause().stop().destroy();

        // The tab lists one thread; a tap opens it with both messages.
        ListView threads = null;
        for (int i = 0; i < 50 && (threads = threads(main)) == null; i++) {
            run(1);
        }
        assertNotNull(threads);
        assertEquals(1, threads.getCount());
        threads.performItemClick(threads.getChildAt(0), 0, threads.getItemIdAtPosition(0));
        Intent open = shadowOf(main).getNextStartedActivity();
        compose = Robolectric.buildActivity(ComposeMessageActivity.class, open).setup();
        for (int i = 0; i < 50 && find(compose.get().getWindow().getDecorView(), "second") == null; i++) {
            run(1);
        }
        assertNotNull(find(compose.get().getWindow().getDecorView(), "hello"));
        assertNotNull(find(compose.get().getWindow().getDecorView(), "third"));
        compose.pause().stop().destroy();

        // A long press offers to delete the thread; confirmed, it is gone.
        threads.getOnItemLongClickListener().onItemLongClick(threads, threads.getChildAt(0), 0,
                threads.getItemIdAtPosition(0));
        run(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_single_thread).performClick();
        run(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.posButton).performClick();
        for (int i = 0; i < 50 && threads.getCount() > 0; i++) {
            run(1);
        }
        assertEquals(0, threads.getCount());
        assertEquals(0, count(null));
    }

    /** Types the text and taps send. */
    private void send(ActivityController<ComposeMessageActivity> compose, String text) throws Exception {
        field(compose, false).setText(text);
        find(compose.get().getWindow().getDecorView(), compose.get().getString(R.string.send)).performClick();
        run(5);
    }

    /** The recipient field, or the message field. */
    private static EditText field(ActivityController<ComposeMessageActivity> compose, boolean recipient) {
        for (android.view.View view : views(compose.get().getWindow().getDecorView())) {
            if (view instanceof EditText && (view instanceof AutoCompleteTextView) == recipient) {
                return (EditText) view;
            }
        }
        return null;
    }

    /** The conversations tab's list once it shows a row. */
    private static ListView threads(MainActivity main) {
        for (android.view.View view : views(main.getWindow().getDecorView())) {
            if (view instanceof ListView && view.isShown() && ((ListView) view).getChildCount() > 0
                    && find(view, "5551234") != null) {
                return (ListView) view;
            }
        }
        return null;
    }

    /** Stored messages that match the selection. */
    private int count(String selection) {
        try (Cursor cursor = app.getContentResolver().query(MessagingContract.ConversationTable.CONTENT_URI,
                new String[]{"_id"}, selection, null, null)) {
            return cursor.getCount();
        }
    }
}
