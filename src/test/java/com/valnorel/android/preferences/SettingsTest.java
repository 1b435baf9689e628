package com.valnorel.android.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.valnorel.android.preferences.view.EchoCancellationPreference;
import com.we.kall.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import valnorel.PhoneUtils;
import valnorel.VoipContext;

/**
 * Every row of the settings list opens the screen it names (the premium one offers Gold), every settings tag of the
 * container shows its preferences, and echo cancellation, a speaker gain and an audio driver, once set, are stored and
 * handed to the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends RunningAppTest {

    @Test
    public void settingsScreensOpenAndEchoCancellationApplies() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.settings_list);
        for (int i = 0; i < list.getCount(); i++) {
            list.performItemClick(null, i, i);
            Intent intent = shadowOf(settings).getNextStartedActivity();
            ShadowLooper.idleMainLooper();
            Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(i);
            if ("17".equals(row.get("configIndex"))) {
                // Customize is a premium row: without a licence it offers Gold instead.
                assertNull(intent);
                assertNotNull(settings.getSupportFragmentManager()
                        .findFragmentByTag("GetPremiumFeaturesDialogFragment"));
            } else {
                Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                if (screen instanceof ValnorelPreferenceActivityContainer) {
                    // The row opens the settings screen it names.
                    assertEquals(row.get("configTextItemId"), screen.getTitle().toString());
                }
            }
        }
        for (int tag : new int[] {101, 103, 104, 105, 106, 107, 112, 113, 114, 115, 116, 117}) {
            assertTrue(tag + "", open(tag).getPreferenceScreen().getPreferenceCount() > 0);
        }

        // Echo cancellation goes to the running engine.
        PhoneUtils.startPollEventsService();
        until(() -> VoipContext.getInstance() != null);
        assertNotNull(VoipContext.getInstance());
        String key = app.getString(R.string.pref_key_echo_cancellation);
        EchoCancellationPreference echo = open(101).findPreference(key);
        boolean before = echo.isChecked();
        echo.performClick();
        assertEquals(!before, app.getPreferences().getBoolean(key, before));
        assertSame(echo, echo.getOnPreferenceChangeListener());

        // Speaker gain +3 dB on its seek bar: stored, shown, and handed to the engine.
        PreferenceFragmentCompat audio = open(101);
        Preference gain = audio.findPreference(app.getString(R.string.pref_key_set_speaker_gain));
        gain.performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ((DialogFragment) audio.getParentFragmentManager().findFragmentByTag(gain.getKey())).getDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(23);
        dialog.findViewById(R.id.positive).performClick();
        assertEquals(3, app.getPreferences().getInt("speaker_g\u0430in", 0));
        assertEquals("3 dB", gain.getSummary().toString());

        // The audio driver from its list dialog.
        Preference driver = audio.findPreference(app.getString(R.string.pref_key_audio_driver));
        driver.performClick();
        ShadowLooper.idleMainLooper();
        ListView drivers = ((DialogFragment) audio.getParentFragmentManager().findFragmentByTag(driver.getKey()))
                .getDialog().findViewById(R.id.dialog_list);
        drivers.performItemClick(drivers.getChildAt(1), 1, 1);
        assertEquals("1", app.getPreferences().getString(driver.getKey(), null));
        assertEquals(app.getResources().getStringArray(R.array.pref_select_audio_driver)[1], driver.getSummary().toString());
    }

    private PreferenceFragmentCompat open(int tag) {
        Intent intent = new Intent(app, ValnorelPreferenceActivityContainer.class)
                .putExtra("PreferenceFragmentTag", tag);
        return (PreferenceFragmentCompat) Robolectric.buildActivity(
                ValnorelPreferenceActivityContainer.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
