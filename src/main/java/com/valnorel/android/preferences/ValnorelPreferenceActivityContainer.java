/*
 * Hosts one preference fragment, chosen by the "PreferenceFragmentTag" intent extra, inside a
 * single container view. The codes from 101 to 117 (except 102 and 110) each map to one fragment,
 * and any other code leaves the container empty. Back and the toolbar Up button do not close the
 * activity themselves; they only call each registered BackListener. Fragments that call
 * addBackListener therefore decide what Back does. Nested preference screens are shown in the same
 * fragment rather than in a new one.
 */
package com.valnorel.android.preferences;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;

import valnorel.AdvancedPreferenceFragment;
import valnorel.AudioPreferenceFragment;
import valnorel.BaseActivity;
import valnorel.BluetoothPreferenceFragment;
import valnorel.CallsPreferenceFragment;
import valnorel.ColorPickerPreferenceFragment;
import valnorel.ConnectivityPreferenceFragment;
import valnorel.ContactsPreferenceFragment;
import valnorel.CustomizePreferenceFragment;
import valnorel.DiagnosticPreferenceFragment;
import valnorel.IaxAccountPreferenceFragment;
import valnorel.IncomingCallsPreferenceFragment;
import valnorel.NumberRewritingPreferences;
import valnorel.ProviderInfoFragment;
import valnorel.SipPreferencesFragment;
import valnorel.ThemeUtils;
import valnorel.VideoPreferenceFragment;

public class ValnorelPreferenceActivityContainer extends BaseActivity
        implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
    /**
     * Listeners are called in the order they were added. None are ever removed, so a listener
     * added twice runs twice.
     */
    private List<BackListener> backListeners;

    public interface BackListener {
        void handleBack();
    }

    public ValnorelPreferenceActivityContainer() {
        super();
        backListeners = new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the activity ends only if a listener finishes
        // it.
        notifyBackListeners();
    }

    public void addBackListener(BackListener backListener) {
        backListeners.add(backListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valnorel_preference_container);

        int fragment = getIntent().getIntExtra("PreferenceFragmentTag", 0);

        // On recreation the FragmentManager restores the previous fragment itself. Adding one
        // again here would stack a second copy in the container.
        if (savedInstanceState == null) {
            showFragment(fragment);
        }

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ThemeUtils.applyUpIndicator(getSupportActionBar(), this);
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
        // Returning true tells the library the nested screen is handled, and the current fragment
        // just swaps to that screen.
        preferenceFragmentCompat.setPreferenceScreen(preferenceScreen);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up follows the same listener path as Back and reports the click as consumed.
            notifyBackListeners();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showFragment(int preferenceFragmentIndex) {
        switch (preferenceFragmentIndex) {
            case 101:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new AudioPreferenceFragment())
                        .commit();
                break;
            case 103:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new NumberRewritingPreferences(), "AccountNumberRewritingPreferencesFragment")
                        .commit();
                break;
            case 104:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new DiagnosticPreferenceFragment(), "DiagnosticPreferenceFragment")
                        .commit();
                break;
            case 105:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new ConnectivityPreferenceFragment())
                        .commit();
                break;
            case 106:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new AdvancedPreferenceFragment())
                        .commit();
                break;
            case 107:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new ContactsPreferenceFragment())
                        .commit();
                break;
            case 109:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new ProviderInfoFragment())
                        .commit();
                break;
            case 111:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new SipPreferencesFragment())
                        .commit();
                break;
            case 112:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new IaxAccountPreferenceFragment())
                        .commit();
                break;
            case 113:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new CustomizePreferenceFragment())
                        .commit();
                break;
            case 114:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new ColorPickerPreferenceFragment())
                        .commit();
                break;
            case 115:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new CallsPreferenceFragment())
                        .commit();
                break;
            case 116:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new IncomingCallsPreferenceFragment())
                        .commit();
                break;
            case 117:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new BluetoothPreferenceFragment())
                        .commit();
                break;
            case 108:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new VideoPreferenceFragment())
                        .commit();
                break;
            default:
                break;
        }
    }

    private void notifyBackListeners() {
        for (BackListener listener : backListeners) {
            listener.handleBack();
        }
    }
}
