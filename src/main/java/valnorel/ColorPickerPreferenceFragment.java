/*
 * Theme color editor screen. Custom color preferences open their own dialog instead of the base
 * dialog, and the preview entry shows ThemePreviewDialog. The import entry saves the current
 * theme's colors through ThemeUtils and recreates the activity. The apply menu item passes the
 * host activity to ThemeUtils.applyThemeChange. On attach, the fragment registers itself with its
 * host activity as a back listener.
 */
package valnorel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.preference.Preference;

import com.we.kall.R;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.util.themeframework.customviews.CustomColorPreference;

/**
 * Fragment for changing colors of theme.
 */
public class ColorPickerPreferenceFragment extends PreferenceFragmentBase
        implements ValnorelPreferenceActivityContainer.BackListener {

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPreferenceClicks();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Intercept initial preference dialog calls
        if (preference instanceof CustomColorPreference) {
            ((CustomColorPreference) preference).showDialog(this, 3);
        } else {
            // Other preference types fall back to the standard dialog handling.
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    protected void onPreferenceKeyChanged(SharedPreferences preferences, String key) {
    }

    @Override
    public int getPreferencesXmlRes() {
        return R.xml.color_picker_preference;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_title_color_picker;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must be a ValnorelPreferenceActivityContainer, otherwise this throws
        // ClassCastException. This fragment is registered for back presses.
        super.onAttach(activity);
        ((ValnorelPreferenceActivityContainer) activity).addBackListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // Applying the theme does not consume the item; the result still comes from the
            // superclass.
            case R.id.apply_theme: {
                applyTheme();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds the apply_theme item and tints its icon before the superclass adds its own entries.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.color_picker_menu, menu);
        BackgroundTinter.tint(menu.findItem(R.id.apply_theme).getIcon(), R.drawable.ic_checked);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sets up the preference click listeners.
     */
    private void setupPreferenceClicks() {
        // onImportColorsClicked returns true, so this click counts as handled.
        findPreference(getString(R.string.import_colors_pref_key))
                .setOnPreferenceClickListener(preference -> onImportColorsClicked(preference));

        // The listener always returns true, marking the click handled. The dialog is shown on the
        // host's support fragment manager, which is obtained through DeviceUtils.
        findPreference(getString(R.string.preview_button_pref_key))
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        new ThemePreviewDialog(getActivity()).show(DeviceUtils.getAppCompatActivity(
                                getActivity()).getSupportFragmentManager());
                        return true;
                    }
                });
    }

    /**
     * Imports the colors of the current theme and recreates the activity.
     *
     * @return True
     */
    private boolean onImportColorsClicked(Preference preference) {
        // Saves the colors of the theme currently selected in ThemePrefs, then recreate() rebuilds
        // the activity and this screen.
        int currentTheme = ThemePrefs.getCurrentThemeId(getActivity());
        ThemeUtils.saveThemeColors(getActivity(), currentTheme);

        getActivity().recreate();
        return true;
    }

    /**
     * Applies the theme.
     */
    private void applyTheme() {
        ThemeUtils.applyThemeChange(getActivity(), true);
    }
}
