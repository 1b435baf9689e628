package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnorel.Call2;

/**
 * The transfer button hands a lone call to a number dialed next (blind transfer), and with a
 * second call up, transfers one call to the other (attended transfer).
 */
@RunWith(RobolectricTestRunner.class)
public class TransferCallTest extends RegisteredAccountTest {

    @Test
    public void blindAndAttendedTransfer() throws Exception {
        startRegistered("erin");
        Call2 call = dial("5553333");
        InCallActivity screen = inCallScreen();
        screen.findViewById(R.id.transfer_button_id).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        run(20);
        call("5554444");
        // The engine ends the call while the transfer task goes on to note its target.
        until(() -> call.getState() == 8 && call.getConferenceCall().getConsultationTarget() != null);
        assertEquals(8, call.getState());
        assertEquals("5554444", call.getConferenceCall().getConsultationTarget());
        run(25); // the ended call leaves the call list

        Call2 held = dial("5553333");
        screen = inCallScreen();
        screen.findViewById(R.id.hold_button_id).performClick();
        until(held::isOnHold);
        run(20); // ActionReceiver drops a call asked for within 2 s of the last
        Call2 active = dial("5554444");
        screen.findViewById(R.id.transfer_button_id).performClick();
        until(() -> held.getState() == 8 && active.getState() == 8);
        assertEquals(8, held.getState());
        assertEquals(8, active.getState());
    }
}
