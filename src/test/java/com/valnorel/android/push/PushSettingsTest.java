package com.valnorel.android.push;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.NetworkCapabilities;

import androidx.fragment.app.DialogFragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import valnorel.ConfigProvider;
import valnorel.PushPreferences;
import valnorel.SettingsNavigator;

/**
 * Settings and exit: the push row of the connectivity settings is there only with the push
 * feature (2821, as a branding sets it), which turns push on; then the drawer's exit asks whether to keep
 * push, and "No" makes the app drop the pushes that still arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest extends RegisteredAccountTest {

    @Test
    public void pushRowNeedsTheFeatureAndExitWithoutPushDropsPushes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WAKE_LOCK);
        String key = app.getString(R.string.preference_key_enable_push);
        assertNull(connectivity().findPreference(key));

        ConfigProvider.getConfigStore().setString(2821, "true");
        connect(NetworkCapabilities.TRANSPORT_WIFI);
        startRegistered("erin");
        CheckBoxPreference push = connectivity().findPreference(key);
        // The feature turns push on by default.
        assertTrue(push.isChecked());
        assertTrue(PushPreferences.isPushEnabled());

        SettingsNavigator.navigateTo(launcher.get(), 6);
        run(2);
        DialogFragment keepPush = (DialogFragment) launcher.get().getSupportFragmentManager()
                .findFragmentByTag("KeepPushDialogFragment");
        assertNotNull(keepPush);
        keepPush.getDialog().findViewById(R.id.negButton).performClick();
        run(5);
        assertTrue(launcher.get().isFinishing());

        ShadowLog.clear();
        app.sendBroadcast(PushWakeUpTest.push());
        run(20);
        // The messaging service drops it before the push manager, which logs each push it handles.
        assertTrue(ShadowLog.getLogsForTag("PushManager").isEmpty());
    }

    private PreferenceFragmentCompat connectivity() {
        Intent intent = new Intent(app, ValnorelPreferenceActivityContainer.class)
                .putExtra("PreferenceFragmentTag", 105);
        return (PreferenceFragmentCompat) Robolectric.buildActivity(
                ValnorelPreferenceActivityContainer.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
