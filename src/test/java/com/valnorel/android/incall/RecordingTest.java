package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.DialogFragment;
import androidx.preference.CheckBoxPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.CallRecordingPreference;
import com.we.kall.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import valnorel.Call2;
import valnorel.CallRecordingController;
import valnorel.SettingsNavigator;

/**
 * "record all calls" waits for an activation; the in-call record button records the call
 * into a file through the engine; the recordings screen lists it, shares it through the app's
 * FileProvider and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest extends RegisteredAccountTest {

    @Test
    public void recordACallThenShareAndDeleteItFromTheRecordingsScreen() throws Exception {
        // The device's storage: mounted, with room to record.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startRegistered("erin");
        // "Record all calls" ticked in Settings > Calls records nothing: recording (2811) needs an
        // activation this build never gets. The record button does.
        CheckBoxPreference recordAll = settings(115).findPreference(app.getString(R.string.pref_key_record_all_calls));
        recordAll.performClick();
        assertTrue(recordAll.isChecked());
        Call2 call = dial("5551234");
        InCallActivity screen = inCallScreen();

        File dir = new File(ValnorelApp.getCallRecordingsDir());
        assertFalse(CallRecordingController.isRecordingCall(Integer.parseInt(call.getId())));
        screen.findViewById(R.id.call_record_id).performClick();
        until(() -> dir.list() != null && dir.list().length == 1);
        File recording = dir.listFiles()[0];
        assertTrue(recording.getName(), recording.getName().endsWith("_5551234_erin@pbx.example.net_Part001.WAV"));
        assertEquals(44, recording.length()); // a WAV header: the stand-in carries no audio
        assertTrue(CallRecordingController.isRecordingCall(Integer.parseInt(call.getId())));
        screen.findViewById(R.id.call_record_id).performClick();
        run(3);
        assertFalse(CallRecordingController.isRecordingCall(Integer.parseInt(call.getId())));
        call.disconnect();
        until(() -> call.getState() == 8);

        // Drawer item 1 opens the recordings.
        SettingsNavigator.navigateTo(launcher.get(), 1);
        Intent open = shadowOf(launcher.get()).getNextStartedActivity();
        CallRecordingPreference recordings = Robolectric.buildActivity(CallRecordingPreference.class, open).setup().get();
        run(2);
        assertEquals(1, ((RecyclerView) recordings.findViewById(R.id.recordedCallsRecyclerView)).getAdapter().getItemCount());
        shadowOf(recordings).clickMenuItem(0);
        shadowOf(recordings).clickMenuItem(1);
        Intent chooser = shadowOf(recordings).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri attachment = share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("content://com.we.kall.provider.file/external/Kall/recordings/" + Uri.encode(recording.getName()),
                attachment.toString());

        shadowOf(recordings).clickMenuItem(2);
        run(1);
        DialogFragment confirm = (DialogFragment) recordings.getSupportFragmentManager()
                .findFragmentByTag("DeleteCallRecordItemFragment");
        confirm.getDialog().findViewById(R.id.posButton).performClick();
        run(1);
        assertFalse(recording.exists());
        assertTrue(recordings.findViewById(R.id.text_hint).isShown());
    }
}
