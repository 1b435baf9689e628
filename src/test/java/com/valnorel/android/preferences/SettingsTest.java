package com.valnorel.android.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.preference.PreferenceFragmentCompat;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.view.EchoCancellationPreference;
import com.we.kall.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import valnorel.PhoneUtils;
import valnorel.VoipContext;

/**
 * J23: every row of the settings list opens its screen (the premium one offers Gold), every settings tag of the container shows
 * its preferences, and echo cancellation, once ticked, is stored and handed to the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
    private ServiceController<PollEventsService> service;

    @Test
    public void settingsScreensOpenAndEchoCancellationApplies() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.settings_list);
        for (int i = 0; i < list.getCount(); i++) {
            list.performItemClick(null, i, i);
            Intent intent = shadowOf(settings).getNextStartedActivity();
            ShadowLooper.idleMainLooper();
            if ("17".equals(((Map<?, ?>) list.getItemAtPosition(i)).get("configIndex"))) {
                // Customize is a premium row: without a licence it offers Gold instead.
                assertNull(intent);
                assertNotNull(settings.getSupportFragmentManager()
                        .findFragmentByTag("GetPremiumFeaturesDialogFragment"));
            } else {
                Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup();
            }
        }
        for (int tag : new int[] {101, 103, 104, 105, 106, 107, 112, 113, 114, 115, 116, 117}) {
            assertTrue(tag + "", open(tag).getPreferenceScreen().getPreferenceCount() > 0);
        }

        // Echo cancellation goes to the running engine.
        PhoneUtils.startPollEventsService();
        runService();
        assertNotNull(VoipContext.getInstance());
        String key = app.getString(R.string.pref_key_echo_cancellation);
        EchoCancellationPreference echo = open(101).findPreference(key);
        boolean before = echo.isChecked();
        echo.performClick();
        assertEquals(!before, app.getPreferences().getBoolean(key, before));
        assertSame(echo, echo.getOnPreferenceChangeListener());
    }

    private PreferenceFragmentCompat open(int tag) {
        Intent intent = new Intent(app, ValnorelPreferenceActivityContainer.class)
                .putExtra("PreferenceFragmentTag", tag);
        return (PreferenceFragmentCompat) Robolectric.buildActivity(
                ValnorelPreferenceActivityContainer.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Starts the service the app asked for and lets it create the engine, at most 10 s. */
    private void runService() throws Exception {
        for (int i = 0; i < 100 && VoipContext.getInstance() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent start;
            while ((start = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(PollEventsService.class, start).create();
                }
                service.withIntent(start).startCommand(0, 1);
            }
        }
    }

    /** Stops the service as RestartPollEventsTask does, so no poll thread outlives the test. */
    @After
    public void stopService() throws Exception {
        if (service != null) {
            service.withIntent(new Intent(app, PollEventsService.class)
                    .putExtra("internal_force_stop", true)).startCommand(0, 2).destroy();
            for (int i = 0; i < 100 && PollEventsService.hasInstance(); i++) {
                Thread.sleep(100);
            }
        }
    }
}
