package com.valnorel.android.incallui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import androidx.preference.CheckBoxPreference;

import com.valnorel.android.preferences.SettingsActivity;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.we.kall.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import valnorel.BluetoothPreferenceFragment;
import valnorel.SettingsNavigator;

/**
 * A BlueParrott headset on a call without the location permission its button needs marks
 * the settings' Bluetooth row; that row opens the Bluetooth screen, whose "full BlueParrot
 * functionality" asks for the permission and, once granted, stays ticked.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSettingsTest extends BluetoothHeadsetBase {

    @Test
    public void blueParrottWithoutLocationLeadsToTheBluetoothScreen() throws Exception {
        connectHeadset("BlueParrott B450-XT");
        ring(startRegistered("kurt"), 16);

        SettingsNavigator.navigateTo(launcher.get(), 0);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(launcher.get()).getNextStartedActivity()).setup();
        ListView list = settings.get().findViewById(R.id.settings_list);
        int row = 0;
        while (!"110".equals(((Map<?, ?>) list.getItemAtPosition(row)).get("configIndex"))) {
            row++;
        }
        assertEquals(View.VISIBLE, list.getAdapter().getView(row, null, list).findViewById(R.id.advertise).getVisibility());

        list.performItemClick(null, row, row);
        Intent bluetooth = shadowOf(settings.get()).getNextStartedActivity();
        ValnorelPreferenceActivityContainer screen = Robolectric.buildActivity(
                ValnorelPreferenceActivityContainer.class, bluetooth).setup().get();
        BluetoothPreferenceFragment fragment = (BluetoothPreferenceFragment)
                screen.getSupportFragmentManager().findFragmentById(R.id.container);
        CheckBoxPreference full = fragment.findPreference(app.getString(R.string.pref_key_use_full_blueparrot_functionality));
        assertFalse(full.isChecked());

        // Ticking it asks for the location permission; the user grants it.
        full.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(full.isChecked());
        assertFalse(full.isEnabled());

        // Back on the list, the row's mark is gone.
        settings.pause().resume();
        assertEquals(View.GONE, list.getAdapter().getView(row, null, list).findViewById(R.id.advertise).getVisibility());
    }
}
