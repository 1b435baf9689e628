package com.valnorel.android.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.phone.ValnorelApp;
import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import valnorel.ActionReceiver;
import valnorel.CallLogTable;

/**
 * The call history lists a logged call, its details action opens CallDetailActivity for
 * that row, and the details call the number back.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogActivityTest {

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();

    @Test
    public void loggedCallIsListedAndOpensItsDetails() throws Exception {
        ContentValues row = new ContentValues();
        row.put("number", "300");
        row.put("date", System.currentTimeMillis());
        row.put("duration", 0);
        row.put("type", 3);
        app.getContentResolver().insert(CallLogTable.CONTENT_URI, row);

        Activity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        View number = null;
        for (int i = 0; i < 50 && (number = find(log.getWindow().getDecorView(), "300")) == null; i++) {
            idle();
        }
        assertNotNull(number);

        // A tap on the row calls back; the row's actions open when it takes accessibility focus,
        // and "details" opens CallDetailActivity for the row.
        shadowOf(app.getSystemService(AccessibilityManager.class)).setEnabled(true);
        number.getParent().requestSendAccessibilityEvent(number,
                AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED));
        idle();
        log.findViewById(R.id.call_log_item_details_action_id).performClick();
        Intent details = shadowOf(log).getNextStartedActivity();
        assertEquals(CallDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getParcelableArrayListExtra("EXTRA_CALL_LOG_URIS").size());

        Activity detail = Robolectric.buildActivity(CallDetailActivity.class, details).setup().get();
        View shown = null;
        for (int i = 0; i < 50 && (shown = find(detail.getWindow().getDecorView(), "300")) == null; i++) {
            idle();
        }
        assertNotNull(shown);

        // Call back asks for a call to the row's number.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<String> dialed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dialed.add(intent.getStringExtra(ActionReceiver.EXTRA_NUMBER));
            }
        }, new IntentFilter(ActionReceiver.ACTION_CALL));
        detail.findViewById(R.id.call_back_id).performClick();
        idle();
        assertEquals("[300]", dialed.toString());
    }

    /** The first shown TextView whose text contains the given text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets background queries finish and the main looper follow. */
    private static void idle() throws Exception {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }
}
