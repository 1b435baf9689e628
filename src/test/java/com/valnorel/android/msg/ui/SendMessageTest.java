package com.valnorel.android.msg.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.valnorel.android.msg.transaction.SipMessageReceiverService;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import valnorel.Account2;
import valnorel.AccountFactory;
import valnorel.AccountRecorder;
import valnorel.AccountUser;
import valnorel.MessagingContract;
import valnorel.PhoneUtils;
import valnorel.Protocol;
import valnorel.RegistrationState;
import valnorel.TransportType;

/**
 * J15: with a registered SIP account, a message typed in the compose screen and sent to a number
 * goes through the outbox and the engine and is stored as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageTest {

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
    private ServiceController<PollEventsService> poll;
    private ServiceController<SipMessageReceiverService> messages;

    @Test
    public void composedMessageIsSent() throws Exception {
        goOnline();
        Account2 account = new AccountFactory("sip.example.org", "secret", Protocol.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, "alice").buildAccount(app);
        new AccountRecorder(account, app, new AccountRecorder.AccountRecorderListener() {
            public void onSaved(Account2 saved) {}
            public void onCancel() {}
        }, account.getCodecList()).saveAccount();
        PhoneUtils.startPollEventsService();
        for (int i = 0; i < 100 && !ready(account); i++) {
            pass(i);
        }

        ComposeMessageActivity activity = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createNewMessageIntent(app, "5551234")).setup().get();
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof EditText && !(view instanceof android.widget.AutoCompleteTextView)) {
                ((EditText) view).setText("hello bob");
            }
        }
        for (View view : views) {
            if (view instanceof Button && app.getString(R.string.send).equals(((Button) view).getText().toString())) {
                view.performClick();
            }
        }
        int type = -1;
        for (int i = 0; i < 100 && type != 2; i++) {
            pass(i);
            type = messageType("hello bob");
        }
        assertEquals(2, type);
    }

    private boolean ready(Account2 account) {
        AccountUser user = app.accountSettings.getByAccountId(account.getAccountId());
        return user != null && user.getRegistrationState() == RegistrationState.READY;
    }

    private int messageType(String body) {
        try (Cursor cursor = app.getContentResolver().query(MessagingContract.ConversationTable.CONTENT_URI,
                new String[]{"type"}, "message=?", new String[]{body}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    /** Runs the main looper and hands each service start to its service, as the system would. */
    private void pass(int i) throws Exception {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (start.getComponent().getClassName().equals(PollEventsService.class.getName())) {
                if (poll == null) {
                    poll = Robolectric.buildService(PollEventsService.class, start).create();
                }
                poll.withIntent(start).startCommand(0, i + 1);
            } else if (start.getComponent().getClassName().equals(SipMessageReceiverService.class.getName())) {
                if (messages == null) {
                    messages = Robolectric.buildService(SipMessageReceiverService.class, start).create();
                }
                messages.withIntent(start).startCommand(0, i + 1);
            }
        }
    }

    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private void goOnline() {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), online);
    }

    /** Stops the poll service as RestartPollEventsTask does, so no poll thread outlives the test. */
    @After
    public void stopService() throws Exception {
        if (messages != null) {
            messages.destroy();
        }
        if (poll != null) {
            poll.withIntent(new Intent(app, PollEventsService.class)
                    .putExtra("internal_force_stop", true)).startCommand(0, 1000).destroy();
            for (int i = 0; i < 50 && PollEventsService.hasInstance(); i++) {
                Thread.sleep(100);
            }
        }
    }
}
