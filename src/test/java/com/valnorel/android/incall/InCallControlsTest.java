package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.valnorel.android.incallui.InCallActivity;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import valnorel.AudioModeProvider;
import valnorel.Call2;
import valnorel.CallStateNames2;
import valnorel.ChannelType;
import valnorel.VoipContext;

/**
 * The in-call screen's hold, mute and statistics buttons, the ZRTP code confirmation, and
 * the ongoing-call notification's End call action.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest extends RegisteredAccountTest {

    @Test
    public void holdMuteStatisticsZrtpAndEndFromTheNotification() throws Exception {
        startRegistered("erin");
        Call2 call = dial("300");
        InCallActivity screen = inCallScreen();

        screen.findViewById(R.id.hold_button_id).performClick();
        until(call::isOnHold);
        assertTrue(call.isOnHold());
        screen.findViewById(R.id.hold_button_id).performClick();
        until(() -> !call.isOnHold());
        assertFalse(call.isOnHold());
        assertEquals("active", CallStateNames2.stateToString(call.getState()));

        screen.findViewById(R.id.mute_button_id).performClick();
        run(2);
        assertTrue(AudioModeProvider.getInstance().isMuted());
        // The hardware mute key toggles the microphone and leaves the call up.
        screen.onKeyDown(KeyEvent.KEYCODE_MUTE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MUTE));
        run(2);
        assertFalse(AudioModeProvider.getInstance().isMuted());
        assertEquals("active", CallStateNames2.stateToString(call.getState()));

        // Call statistics show the codec the engine connected with and its next RTP report.
        screen.findViewById(R.id.call_statistics_id).performClick();
        run(2);
        Dialog statistics = ShadowDialog.getLatestDialog();
        assertTrue(statistics.isShowing());
        assertEquals("uLaw", ((TextView) statistics.findViewById(R.id.network_statistics_codec_type)).getText().toString());
        VoipContext.getInstance().onCallStats(Integer.parseInt(call.getId()), ChannelType.E_CHANNEL_AUDIO,
                500, 480, 0, 0, 80000, 76800, 20, 0, 12, 40, 4, 0);
        run(2);
        assertEquals("uLaw", ((TextView) statistics.findViewById(R.id.network_statistics_codec_type)).getText().toString());
        assertEquals("480", ((TextView) statistics.findViewById(R.id.totalInputPacketsValue)).getText().toString());
        statistics.dismiss();

        // The far end agrees a ZRTP key: the user is asked to confirm its code.
        VoipContext.getInstance().onSecurityEvent(Integer.parseInt(call.getId()), "", false, false, false,
                null, "k9xz", null, null, null, null);
        run(3);
        Dialog zrtp = ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("ZrtpConfirmDialogFragment")).getDialog();
        assertEquals(app.getString(R.string.zrtp_dialog_msg, "k9xz"),
                ((TextView) zrtp.findViewById(R.id.message)).getText().toString());
        zrtp.findViewById(R.id.posButton).performClick();
        run(1);
        assertFalse(zrtp.isShowing());

        notificationAction(R.string.notification_action_end_call).actionIntent.send();
        until(() -> call.getState() == 8);
        assertEquals("disconnected", CallStateNames2.stateToString(call.getState()));
    }
}
