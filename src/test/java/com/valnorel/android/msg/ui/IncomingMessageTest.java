package com.valnorel.android.msg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import valnorel.AccountUser;
import valnorel.ConfigProvider;
import valnorel.TabFactory;
import valnorel.VoipContext;

/**
 * A SIP MESSAGE from the network is dropped while the chat feature flag (2805) is off, as
 * shipped; with the flag on, as a branding sets it, it is stored unread, notified on the messages
 * channel and counted on the conversations tab; opening it reads it, and unsent text stays as the
 * thread's draft.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingMessageTest extends MessagingTest {

    @Test
    public void incomingMessageIsStoredNotifiedAndCountedOnlyWithTheChatFlag() throws Exception {
        AccountUser user = startRegistered("bob");
        receive(user, "dropped");
        run(5);
        assertEquals(0, count(null));

        ConfigProvider.getConfigStore().setString(2805, "true");
        receive(user, "hello bob");
        for (int i = 0; i < 50 && notification() == null; i++) {
            run(1);
        }
        assertEquals(1, count("type = 1 AND read = 0 AND address = '5551234' AND message = 'hello bob'"));
        Notification notification = notification();
        assertNotNull(notification);
        assertEquals("hello bob", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        TextView badge = badge(launcher.get());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // The notification opens the thread, which reads it; text left unsent stays as its draft.
        ActivityController<ComposeMessageActivity> compose = Robolectric.buildActivity(
                ComposeMessageActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        for (int i = 0; i < 50 && count("read = 0") > 0; i++) {
            run(1);
        }
        assertEquals(0, count("read = 0"));
        assertNull(notification());
        field(compose, false).setText("see you");
        compose.pause().stop().destroy();
        run(5);

        launcher.pause().resume();
        run(5);
        assertEquals(View.GONE, badge.getVisibility());
        ((androidx.viewpager.widget.ViewPager) launcher.get().findViewById(R.id.tab_pager))
                .setCurrentItem(TabFactory.getTabPosition(104));
        ListView threads = null;
        for (int i = 0; i < 50 && (threads = threads(launcher.get(), "5551234")) == null; i++) {
            run(1);
        }
        threads.performItemClick(threads.getChildAt(0), 0, threads.getItemIdAtPosition(0));
        compose = Robolectric.buildActivity(ComposeMessageActivity.class,
                shadowOf(launcher.get()).getNextStartedActivity()).setup();
        for (int i = 0; i < 50 && !"see you".equals(field(compose, false).getText().toString()); i++) {
            run(1);
        }
        assertEquals("see you", field(compose, false).getText().toString());

        // Unread messages from two numbers: their notification brings the running main screen, opened with
        // the chat flag on, to the conversations tab.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        receive(user, "5550001", "one");
        receive(user, "5550002", "two");
        until(() -> notification() != null
                && shadowOf(notification().contentIntent).getSavedIntent().hasExtra("show_conversation_list"));
        main.newIntent(shadowOf(notification().contentIntent).getSavedIntent());
        assertEquals(TabFactory.getTabPosition(104),
                ((ViewPager) main.get().findViewById(R.id.tab_pager)).getCurrentItem());
    }

    private static void receive(AccountUser user, String text) {
        receive(user, "5551234", text);
    }

    /** The engine's callback for a text/plain SIP MESSAGE from the number. */
    private static void receive(AccountUser user, String number, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        VoipContext.getInstance().onStringBytes(user.getUserId(), 7, number, "Alice", "text/plain",
                body.length, body);
    }

    /** The unread-messages notification, on the messages channel. */
    private Notification notification() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if ("messages-channel".equals(notification.getChannelId())) {
                return notification;
            }
        }
        return null;
    }

    /** The count on the conversations tab. */
    private static TextView badge(MainActivity main) {
        int tab = 0;
        for (View view : views(main.findViewById(R.id.lists_pager_header))) {
            if (view.getId() == R.id.view_pager_tab_indicator && tab++ == TabFactory.getTabPosition(104)) {
                return (TextView) view;
            }
        }
        return null;
    }
}
