package com.valnorel.android.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.valnorel.android.ui.StatisticsActivity;
import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import valnorel.AccountUser;
import valnorel.Call2;
import valnorel.CallLogTable;
import valnorel.CallRegistry;
import valnorel.ChannelType;
import valnorel.CodecType;
import valnorel.Response3;
import valnorel.VoipContext;

/**
 * Four calls through the engine (answered, two missed, outgoing) in the main screen's call-log
 * tab under today, the audio counters of the answered one in the Statistics screen, the full call
 * log with its missed filter, "edit number before call", a call's details with the statistics the
 * engine reported, deleting it, and clearing the log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class CallHistoryTest extends RegisteredAccountTest {

    @Test
    public void callsAreListedFilteredDetailedAndDeleted() throws Exception {
        AccountUser user = startRegistered("erin");

        // Ann's call is answered; the engine confirms it and reports its media statistics.
        Call2 call = ring(user, 9, "Ann", "301");
        answerAction().actionIntent.send();
        for (int i = 0; i < 50 && call.getState() != 2; i++) {
            run(1);
        }
        VoipContext.getInstance().onRequestResponse(9, CodecType.CODEC_PCMU, Response3.CALLDIR_INCOMING);
        VoipContext.getInstance().onCallStats(9, ChannelType.E_CHANNEL_AUDIO, 1500, 1480, 0, 0, 240000,
                236800, 20, 0, 12, 40, 4, 0);
        VoipContext.getInstance().onSixLongs(1480, 3, 1, 1500, 2, 0);
        run(5);
        hangUp(call);
        // Once the ended call leaves the list (2 s), the settings' Statistics screen shows the
        // audio counters the engine reported for it.
        run(25);
        Activity audio = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        assertEquals(app.getString(R.string.audio_thread_stats_details, 1480, 3, 1, 1500, 2, 0),
                ((TextView) audio.findViewById(R.id.audio_thread_stats)).getText().toString());
        // Bob gives up before he is answered.
        ring(user, 10, "Bob", "300");
        VoipContext.getInstance().onPairF(10, 16);
        run(5);
        // So does a caller who sends no name and is no contact.
        ring(user, 11, "", "302");
        VoipContext.getInstance().onPairF(11, 16);
        run(5);
        hangUp(dial("200"));

        // The launcher comes back to the front: its call-log tab lists the calls, newest first,
        // under today, and the tab counts the missed one.
        launcher.pause().stop().restart().start().resume();
        ViewPager pager = launcher.get().findViewById(R.id.tab_pager);
        pager.setCurrentItem(1);
        run(10);
        ListView tab = (ListView) pager.getChildAt(1).findViewById(android.R.id.list);
        assertEquals("[Today, 200, 302, Bob, Ann, " + app.getString(R.string.call_log_listview_footer_text) + "]",
                texts(tab, R.id.title, R.id.call_log_name_id, R.id.call_log_listview_footer_id).toString());
        assertEquals("[2]", texts(launcher.get().findViewById(R.id.lists_pager_header), R.id.view_pager_tab_indicator).toString());
        // Callers that are no contact have no phone type ("Custom") before the date.
        assertFalse(texts(tab, R.id.call_log_item_date_id).toString()
                .contains(Phone.getTypeLabel(app.getResources(), Phone.TYPE_CUSTOM, null)));

        // The footer opens the full call log; its missed page shows the two missed calls.
        tab.findViewById(R.id.call_log_listview_footer_id).performClick();
        Activity log = Robolectric.buildActivity(CallLogActivity.class,
                shadowOf(launcher.get()).getNextStartedActivity()).setup().get();
        run(10);
        ViewPager pages = log.findViewById(R.id.call_log_pager_id);
        assertEquals("[302, Bob]", texts(pages.getChildAt(1), R.id.call_log_name_id).toString());

        // A long press on Bob offers "edit number before call": the dialpad opens with his number.
        View bob = find(pages.getChildAt(0), "Bob");
        ((View) bob.getParent().getParent()).performLongClick();
        ListView popup = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        popup.performItemClick(popup.getChildAt(2), 2, popup.getItemIdAtPosition(2));
        launcher.newIntent(shadowOf(log).getNextStartedActivity()).resume();
        run(5);
        assertEquals("300", ((TextView) launcher.get().findViewById(R.id.digits)).getText().toString());

        // Ann's details show the statistics of her call; deleting it finishes the details.
        View ann = find(pages.getChildAt(0), "Ann");
        shadowOf(app.getSystemService(AccessibilityManager.class)).setEnabled(true);
        ann.getParent().requestSendAccessibilityEvent(ann,
                AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED));
        run(1);
        log.findViewById(R.id.call_log_item_details_action_id).performClick();
        Activity detail = Robolectric.buildActivity(CallDetailActivity.class,
                shadowOf(log).getNextStartedActivity()).setup().get();
        run(5);
        detail.findViewById(R.id.full_network_statistics_id).performClick();
        run(5);
        Dialog statistics = ShadowDialog.getLatestDialog();
        assertEquals("[1480]", texts(statistics.getWindow().getDecorView(), R.id.totalInputPacketsValue).toString());
        detail.findViewById(R.id.menu_remove_from_call_log).performClick();
        run(5);
        assertTrue(detail.isFinishing());
        assertEquals("[200, 300, 302]", numbers().toString());

        // Delete all, confirmed, empties both pages.
        log.findViewById(R.id.delete_all_id).performClick();
        run(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.posButton).performClick();
        run(5);
        assertEquals("[]", numbers().toString());
        assertEquals("[" + app.getString(R.string.call_log_calls_empty) + ", "
                        + app.getString(R.string.call_log_missed_empty) + "]",
                texts(pages, R.id.empty_list_view_message_id).toString());
    }

    /** The engine reports an incoming call (methodId 2). */
    private Call2 ring(AccountUser user, int callId, String name, String number) throws Exception {
        VoipContext.getInstance().onStringQuad(user.getUserId(), callId, name, number, "", "", 0);
        CallRegistry calls = CallRegistry.getInstance();
        until(() -> calls.getIncomingCall() != null);
        return calls.getIncomingCall();
    }

    private void hangUp(Call2 call) throws Exception {
        call.disconnect();
        for (int i = 0; i < 50 && call.getState() != 8; i++) {
            run(1);
        }
        run(5);
    }

    /** The Answer action of the incoming-call notification. */
    private Notification.Action answerAction() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
                if (app.getText(R.string.notification_action_answer).equals(notification.actions[i].title)) {
                    return notification.actions[i];
                }
            }
        }
        throw new AssertionError("no Answer action");
    }

    /** The numbers in the app's call log, in order. */
    private List<String> numbers() {
        List<String> numbers = new ArrayList<>();
        try (Cursor log = app.getContentResolver().query(
                CallLogTable.CONTENT_URI.buildUpon().appendPath("limit").appendPath("10").build(),
                null, null, null, "number")) {
            while (log.moveToNext()) {
                numbers.add(log.getString(log.getColumnIndexOrThrow("number")));
            }
        }
        return numbers;
    }

    /** The shown texts of the views with these ids, in order. */
    private static List<String> texts(View view, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            if (view.getId() == id && view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i), ids));
        }
        return texts;
    }
}
