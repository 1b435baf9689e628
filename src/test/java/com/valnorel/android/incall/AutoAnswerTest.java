package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.preference.CheckBoxPreference;

import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnorel.AccountUser;
import valnorel.Call2;
import valnorel.CallRegistry;
import valnorel.ConfigProvider;
import valnorel.VoipContext;

/**
 * Auto answer can be ticked in the calls settings only where Gold or the branding offers it;
 * ticked, a call from the network is answered after the configured delay; the caller hangs up
 * first, and the call is logged as answered.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoAnswerTest extends RegisteredAccountTest {

    @Test
    public void autoAnsweredCallThatTheCallerHangsUp() throws Exception {
        AccountUser user = startRegistered("erin");
        // Without Gold or a branding that offers it, auto answer can't be ticked.
        autoAnswer().performClick();
        assertFalse(autoAnswer().isChecked());
        // A branding that offers auto answer (1713 and 2313), as its config would.
        ConfigProvider.getConfigStore().setString(1713, "true");
        ConfigProvider.getConfigStore().setString(2313, "true");
        CheckBoxPreference autoAnswer = autoAnswer();
        autoAnswer.performClick();
        assertTrue(autoAnswer.isChecked());

        VoipContext.getInstance().onStringQuad(user.getUserId(), 9, "Bob", "5550101", "", "", 0);
        until(() -> CallRegistry.getInstance().getIncomingCall() != null);
        Call2 call = CallRegistry.getInstance().getIncomingCall();
        run(45);
        until(() -> call.getState() == 2 && call.getCallTimer().getTime() != 0);
        assertEquals(2, call.getState());
        assertNotEquals(0, call.getCallTimer().getTime());

        run(10);
        VoipContext.getInstance().onPairC(9, 16);
        until(() -> count("number = '5550101'") > 0);
        assertEquals(8, call.getState());
        assertEquals(1, count("type = 1 AND number = '5550101'"));
    }

    /** The auto-answer box of Settings > Calls. */
    private CheckBoxPreference autoAnswer() {
        return settings(115).findPreference(app.getString(R.string.pref_key_auto_answer_incoming_calls));
    }
}
