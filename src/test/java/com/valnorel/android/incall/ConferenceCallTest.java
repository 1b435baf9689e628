package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

import valnorel.Call2;
import valnorel.CallList;
import valnorel.ConferenceCall;

/**
 * On a call, DTMF from the in-call dialpad, speaker on, a second call added, the two swapped
 * from the held-call list, merged into a conference, its calls listed, and hung up together.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceCallTest extends RegisteredAccountTest {

    @Test
    public void dtmfSpeakerAddSwapMergeAndHangUpAll() throws Exception {
        startRegistered("erin");
        Call2 first = dial("5551234");
        InCallActivity screen = inCallScreen();

        screen.findViewById(R.id.dialpad_button_id).performClick();
        run(2);
        press(screen.findViewById(R.id.one));
        press(screen.findViewById(R.id.pound));
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(11, ShadowToneGenerator.getPlayedTones().get(1).type());

        screen.findViewById(R.id.audio_button_id).performClick();
        run(2);
        assertTrue(app.getSystemService(AudioManager.class).isSpeakerphoneOn());

        // Hold, then add: the main screen opens to dial the second number.
        screen.findViewById(R.id.hold_button_id).performClick();
        until(first::isOnHold);
        screen.findViewById(R.id.add_button_id).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Call2 second = dial("5552222");
        assertNotNull(second);
        assertEquals(6, first.getState());

        // Swap: the held call, picked from the held-call list, resumes and the other is held.
        find(screen.getWindow().getDecorView(), app.getString(R.string.held_call_list_label)).performClick();
        run(2);
        screen.findViewById(R.id.held_call_layout_id).performClick();
        until(() -> first.getState() == 2 && second.getState() == 6);
        assertEquals(2, first.getState());
        assertEquals(6, second.getState());

        screen.findViewById(R.id.merge_button_id).performClick();
        until(() -> first.getState() == 9 && second.getState() == 9);
        assertEquals(9, first.getState());
        assertEquals(9, second.getState());
        assertNotNull(CallList.getInstance().getConference());

        // The conference manager lists both calls; back closes it.
        screen.findViewById(R.id.manage_video_call_conference_button_id).performClick();
        run(2);
        ListView participants = screen.getFragmentManager().findFragmentByTag("tag_conference_fragment")
                .getView().findViewById(R.id.participant_list_id);
        assertEquals(2, participants.getAdapter().getCount());
        screen.onBackPressed();
        assertTrue(screen.getCallCardFragment().getView().isShown());

        // The call card's end button hangs up the whole conference.
        ConferenceCall conference = CallList.getInstance().getConference();
        String id = conference.getId();
        endCallButton(screen).performClick();
        until(() -> first.getState() == 8 && second.getState() == 8);
        assertEquals(8, first.getState());
        assertEquals(8, second.getState());
        // Dissolved, it keeps its main call's id for the unbind and remove tasks still queued.
        assertTrue(CallList.getInstance().isEmpty());
        assertEquals(id, conference.getId());
    }

    private void press(View key) throws Exception {
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        run(2);
        key.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        run(2);
    }

    /** The call card's end-call button comes before the call buttons below it. */
    private static View endCallButton(InCallActivity screen) {
        for (View view : views(screen.getCallCardFragment().getView())) {
            if (view instanceof ImageButton) {
                return view;
            }
        }
        return null;
    }
}
