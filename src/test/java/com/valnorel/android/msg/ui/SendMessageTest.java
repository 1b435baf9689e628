package com.valnorel.android.msg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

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
import valnorel.RegistrationState;
import valnorel.TabFactory;

/**
 * Messages typed in the compose screen go out through the outbox and the engine; messages to
 * one number share one thread in the conversations tab, which opens it and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageTest extends MessagingTest {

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
        for (int i = 0; i < 50 && (threads = threads(main, "5551234")) == null; i++) {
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
}
