/*
 * Keeps the full-BlueParrot checkbox in step with the location permission. The fragment listens to
 * shared preferences only between onResume and onPause. Checking the box runs enableBlueParrot,
 * which asks for the permission. Resuming the screen, or a permission result with code 1, runs
 * refreshBlueParrotState to match the box to the grant.
 */
package valnorel;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;

import com.we.kall.R;

public class BluetoothPreferenceFragment extends PreferenceFragmentBase
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Created in refreshBlueParrotState, or created lazily in enableBlueParrot if
     * refreshBlueParrotState has not run yet.
     */
    private PermissionHelper permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Only a change to checked starts the permission flow; unchecking does nothing here. The
        // base class still receives every key afterwards.
        if (key.equalsIgnoreCase(getString(R.string.pref_key_use_full_blueparrot_functionality))) {
            boolean valueChecked = sharedPreferences.getBoolean(key, false);
            if (valueChecked) {
                enableBlueParrot();
            }
        }
        super.onSharedPreferenceChanged(sharedPreferences, key);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        refreshBlueParrotState();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * The grant decides the box: granted means checked and then disabled so it can't be cleared,
     * and not granted means unchecked. For example, a revoked permission clears a box that was
     * left checked.
     */
    private void refreshBlueParrotState() {
        permissionHelper = PermissionHelperFactory.locationHelper();

        boolean isGranted = permissionHelper.arePermissionsGranted(getActivity());
        CheckBoxPreference myCheckBoxPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_use_full_blueparrot_functionality));
        if (isGranted && !myCheckBoxPref.isChecked()) {
            myCheckBoxPref.setChecked(true);
        }

        if (!isGranted && myCheckBoxPref.isChecked()) {
            myCheckBoxPref.setChecked(false);
        }

        if (isGranted && myCheckBoxPref.isChecked()) {
            myCheckBoxPref.setEnabled(false);
        }
    }

    @Override
    protected void onPreferenceKeyChanged(SharedPreferences preferences, String key) {

    }

    private void enableBlueParrot() {
        if (permissionHelper == null) {
            permissionHelper = PermissionHelperFactory.locationHelper();
        }
        // Nothing happens if the permission is already granted. When a rationale is due, the
        // helper handles the request and the state is re-read at once, which clears the box while
        // the grant is still missing. Otherwise the system dialog is shown with code 1.
        if (!permissionHelper.arePermissionsGranted(getActivity())) {
            if (permissionHelper.shouldShowRationale(getActivity())) {
                permissionHelper.requestPermission(getActivity());
                refreshBlueParrotState();
            } else {
                requestPermissions(permissionHelper.getPermissions(), 1);
                permissionHelper.markRequested();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The grant results are not read; the state is recomputed from the permission itself.
        switch (requestCode) {
            case 1: {
                if (permissions.length > 0 && requestCode == 1) {
                    refreshBlueParrotState();
                }
                break;
            }
        }
    }

    @Override
    public int getPreferencesXmlRes() {
        return R.xml.bluetooth_preferences;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_title_bluetooth;
    }
}
