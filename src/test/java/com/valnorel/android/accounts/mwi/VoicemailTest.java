package com.valnorel.android.accounts.mwi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.ui.accounts.AccountSelectionActivity;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import valnorel.AccountUser;
import valnorel.Call2;
import valnorel.CallRegistry;
import valnorel.ConfigProvider;
import valnorel.ValnorelDatabase;
import valnorel.VoipContext;

/**
 * Waiting voicemail reported by the engine is dropped while the MWI gate (1729/2329, or a
 * licence) is off, as shipped. With the gate on, as a branding sets it, it is notified on the MWI
 * channel and counted on the FAB and in the account picker; a long press on 1 asks for the picked
 * account's missing voicemail number, keeps it and calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicemailTest extends RegisteredAccountTest {

    @Test
    public void waitingVoicemailIsNotifiedCountedAndCalled() throws Exception {
        save("frank");
        AccountUser user = startRegistered("dave");
        VoipContext.getInstance().onSevenArgs(user.getUserId(), 1, 2, 1, 0, 0, "sip:*97@pbx.example.net");
        run(2);
        assertNull(notification());

        ConfigProvider.getConfigStore().setString(1729, "true");
        ConfigProvider.getConfigStore().setString(2329, "true");
        VoipContext.getInstance().onSevenArgs(user.getUserId(), 1, 2, 1, 0, 0, "sip:*97@pbx.example.net");
        run(2);
        Notification notification = notification();
        assertNotNull(notification);
        assertEquals(app.getString(R.string.notification_mwi_msg_multiple, 2),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        MainActivity main = launcher.get();
        TextView fab = main.findViewById(R.id.fab_button_voicemail_indicator);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals("2", fab.getText().toString());

        // Dialpad, long press on 1: the account picker shows dave's count.
        main.findViewById(R.id.floating_action_button).performClick();
        run(2);
        main.findViewById(R.id.one).performLongClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(AccountSelectionActivity.class, pick.intent).setup().get();
        ListView accounts = picker.findViewById(R.id.select_default_account);
        TextView count = find(accounts, app.getString(R.string.account_selection_mwi_count, 2));
        assertNotNull(count);
        View dave = (View) count.getParent();
        while (dave.getParent() != accounts) {
            dave = (View) dave.getParent();
        }
        accounts.performItemClick(dave, accounts.indexOfChild(dave), 0);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        run(1);

        // No voicemail number yet: it is asked for, kept on the account, and called.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.voicemail_extension_edittext)).setText("*97");
        ask.findViewById(R.id.posButton).performClick();
        CallRegistry calls = CallRegistry.getInstance();
        until(() -> calls.getActiveCall() != null);
        Call2 call = calls.getActiveCall();
        assertNotNull(call);
        assertEquals("*97", call.getNumber());
        assertEquals("*97", ValnorelDatabase.getInstance().getAccount(user.getAccountId()).getVoicemailExtensions());
    }

    /** The voicemail notification, on the MWI channel. */
    private Notification notification() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if ("mwi-channel".equals(notification.getChannelId())) {
                return notification;
            }
        }
        return null;
    }
}
