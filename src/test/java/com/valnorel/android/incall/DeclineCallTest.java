package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valnorel.android.incallui.GlowPadWrapper;
import com.valnorel.android.incallui.InCallActivity;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnorel.AccountUser;
import valnorel.Call2;
import valnorel.CallRegistry;
import valnorel.VoipContext;

/**
 * A ringing call is declined from its notification; the next one from the in-call screen's
 * answer widget, swiped to the decline target. Both are rejected through the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class DeclineCallTest extends RegisteredAccountTest {

    @Test
    public void declineFromTheNotificationAndFromTheAnswerWidget() throws Exception {
        AccountUser user = startRegistered("erin");

        Call2 first = ring(user, 9);
        notificationAction(R.string.notification_action_dismiss).actionIntent.send();
        until(() -> first.getState() == 8);
        assertEquals(8, first.getState());
        run(25); // the ended call leaves the call list

        Call2 second = ring(user, 11);
        // The incoming-call notification brings up the in-call screen full screen.
        InCallActivity screen = inCallScreen(shadowOf(incomingNotification().fullScreenIntent).getSavedIntent());
        swipeLeft((GlowPadWrapper) screen.getCallCardFragment().getChildFragmentManager()
                .findFragmentByTag("tag_answer_fragment").getView());
        until(() -> second.getState() == 8);
        assertEquals(8, second.getState());
    }

    /** The engine reports a call from 5550101; the call once it rings here. */
    private Call2 ring(AccountUser user, int callId) throws Exception {
        VoipContext.getInstance().onStringQuad(user.getUserId(), callId, "Bob", "5550101", "", "", 0);
        until(() -> CallRegistry.getInstance().getIncomingCall() != null);
        return CallRegistry.getInstance().getIncomingCall();
    }

    private Notification incomingNotification() {
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if ("incoming-call-channel".equals(notification.getChannelId())) {
                return notification;
            }
        }
        throw new AssertionError("no incoming-call notification");
    }

    /** Drags the handle from the centre to the left edge, where decline is. */
    private void swipeLeft(View view) throws Exception {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 0, y, 0));
        run(2);
    }
}
