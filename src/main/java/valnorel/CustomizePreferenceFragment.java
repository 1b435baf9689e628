/*
 * Sets up the theme and color-picker preferences so each opens its own screen, and recreates the
 * host activity when the user comes back from either one. Both click handlers set themeChanged,
 * and onResume clears it before recreating, so each visit leads to one rebuild. The color picker
 * opens only when gate 1726 is on, and the theme row shows a default label or a 1-based theme
 * number.
 */
package valnorel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.we.kall.R;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.preferences.api.PreferenceWrapper;
import com.valnorel.android.ui.ThemesActivity;

/**
 * Fragment used to display different customize actions available.
 */
public class CustomizePreferenceFragment extends PreferenceFragmentBase {

    /**
     * Set by either click handler and cleared in onResume before recreate is called, so one return
     * triggers a single rebuild.
     */
    boolean themeChanged = false;

    private Preference colorPickerPref;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so findPreference can resolve the rows and colorPickerPref is
        // set before onResume uses it.
        setupPreferences();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (themeChanged) {
            themeChanged = false;
            getActivity().recreate();
        }
        ((PreferenceWrapper) colorPickerPref).rebindView();
    }

    private void setupPreferences() {
        Preference themePref = findPreference(getString(R.string.pref_key_theme_button));
        themePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent themeIntent = new Intent(getActivity(), ThemesActivity.class);
                startActivity(themeIntent);
                themeChanged = true;
                return true;
            }
        });

        updateThemeSummary(themePref);

        colorPickerPref = findPreference(
                (getString(R.string.color_picker_button_pref_key)));
        colorPickerPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            if (FeatureGates.isGate1726Enabled()) {
              Intent colorPickerIntent = new Intent(getActivity(), ValnorelPreferenceActivityContainer.class);
              colorPickerIntent.putExtra("PreferenceFragmentTag", 114);
              startActivity(colorPickerIntent);
              themeChanged = true;
              return true;
            }
            // With the gate off, the click is left unhandled and themeChanged stays unset, so no
            // recreation follows.
            return false;
          }
        });
    }

    private void updateThemeSummary(Preference themePref) {
        int currentId = ThemePrefs.getCurrentThemeId(getActivity());
        int thmeIdx = ThemeUtils.getThemeIds().indexOf(currentId);

        String summary;

        // The id in config integer 901 shows the default label instead of a number.
        if (currentId == ConfigProvider.getConfigStore().getInteger(901).intValue()) {
            summary = getActivity().getString(R.string.default_theme_label);
        } else {
            // indexOf is 0-based, so the third theme in the list shows "3"; an id missing from the
            // list gives -1 and shows "0".
            summary = "" + (thmeIdx + 1);
        }

        themePref.setSummary(summary);
    }

    @Override
    protected void onPreferenceKeyChanged(SharedPreferences sharedPreferences, String s) { }

    @Override
    public int getPreferencesXmlRes() {
        return R.xml.customize_preference;
    }

    @Override
    public int getTitleRes() {
        return R.string.config_label_customize;
    }
}
