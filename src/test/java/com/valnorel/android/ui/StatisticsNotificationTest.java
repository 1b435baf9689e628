package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnorel.Call2;
import valnorel.SettingsNavigator;
import valnorel.VoipContext;

/**
 * With audio thread statistics ticked in the diagnostics screen, a call's end brings a
 * notification on the statistics channel, which opens the Statistics screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsNotificationTest extends RegisteredAccountTest {

    @Test
    public void callEndNotifiesItsAudioStatistics() throws Exception {
        startRegistered("pia");
        SettingsNavigator.navigateTo(launcher.get(), 14);
        PreferenceFragmentCompat diagnostics = (PreferenceFragmentCompat) Robolectric.buildActivity(
                ValnorelPreferenceActivityContainer.class, shadowOf(launcher.get()).getNextStartedActivity())
                .setup().get().getSupportFragmentManager().findFragmentById(R.id.container);
        CheckBoxPreference stats = diagnostics.findPreference(app.getString(R.string.pref_key_enable_audio_thread_stats));
        stats.performClick();

        Call2 call = dial("200");
        VoipContext.getInstance().onSixLongs(1480, 3, 1, 1500, 2, 0);
        call.disconnect();
        Notification notification = null;
        for (int i = 0; i < 50 && (notification = statistics()) == null; i++) {
            run(1);
        }
        assertNotNull(notification);
        assertEquals("statistics-channel", notification.getChannelId());
        assertEquals(app.getString(R.string.audio_thread_stats_notification_title),
                notification.extras.getString(Notification.EXTRA_TITLE));
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(StatisticsActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }

    private Notification statistics() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7825);
    }
}
