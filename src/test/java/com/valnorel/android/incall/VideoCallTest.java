package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.incallui.NotificationBroadcastReceiver;
import com.valnorel.android.incallui.VideoCallFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnorel.ActionReceiver;
import valnorel.Call2;
import valnorel.CallRegistry;
import valnorel.ConfigProvider;
import valnorel.FeatureFlags;
import valnorel.VideoCapabilities;

/**
 * A video call goes out through the engine's video call and connects; the in-call screen
 * carries the video view, which stays hidden as video (FeatureFlags 2804) needs an activation
 * this build never gets. The upgrade-request actions find no request.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest extends RegisteredAccountTest {

    @Test
    public void videoCallRunsUpToTheVideoActivation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        startRegistered("erin");
        ConfigProvider.getConfigStore().setString(2804, "true"); // a branding that offers video
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                ActionReceiver.getVideoCallIntent(app, "5551234", "A Dial Event", "A Dial from Contacts"));
        until(() -> CallRegistry.getInstance().getActiveCall() != null);
        Call2 call = CallRegistry.getInstance().getActiveCall();
        assertEquals("5551234", call.getNumber());
        assertTrue(VideoCapabilities.isBlockedNumber(call.getId())); // placed as a video call

        InCallActivity screen = inCallScreen();
        Fragment video = screen.getCallCardFragment().getChildFragmentManager()
                .findFragmentByTag("tag_video_call_fragment");
        assertTrue(video instanceof VideoCallFragment);
        assertEquals(View.INVISIBLE, video.getView().getVisibility());
        assertTrue(new FeatureFlags().isEnabled());
        assertFalse(new FeatureFlags().isActive());

        for (String action : new String[] {"ACCEPT_VIDEO_UPGRADE_REQUEST", "DECLINE_VIDEO_UPGRADE_REQUEST"}) {
            app.sendBroadcast(new Intent("com.valnorel.android.incallui.ACTION_" + action)
                    .setClass(app, NotificationBroadcastReceiver.class));
            run(2);
        }
        assertEquals(2, call.getState());
        assertFalse(call.isVideo());
    }
}
