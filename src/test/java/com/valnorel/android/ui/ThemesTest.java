package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager.widget.ViewPager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.SettingsActivity;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.we.kall.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import valnorel.ConfigProvider;
import valnorel.ThemePrefs;

/**
 * From the main screen's settings, Customize opens the themes: a premium theme shows its lock
 * without a licence, a free one is applied and the main screen is recreated in its colours; the
 * colour picker stores a picked colour and the main screen is redrawn with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();

    @Test
    public void themeAndColourChangeTheMainScreen() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        run(15);
        // A branding that offers customisation and the colour option.
        for (int key : new int[] {1715, 2315, 1726, 2316}) {
            ConfigProvider.getConfigStore().setString(key, "true");
        }
        assertEquals(Color.parseColor("#f47920"), toolbarColor(main.get()));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.settings_list);
        for (int i = 0; i < rows.getCount(); i++) {
            if ("17".equals(((Map<?, ?>) rows.getItemAtPosition(i)).get("configIndex"))) {
                rows.performItemClick(null, i, i);
            }
        }
        PreferenceFragmentCompat customize = open(shadowOf(settings).getNextStartedActivity());
        customize.findPreference(app.getString(R.string.pref_key_theme_button)).performClick();
        Intent themesIntent = shadowOf(customize.getActivity()).getNextStartedActivity();
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class, themesIntent).setup().get();
        ViewPager pager = themes.findViewById(R.id.viewpager);
        assertEquals("2", pager.getAdapter().getPageTitle(1));
        // The first page previews the default theme's white background.
        assertEquals(Color.WHITE, ((ColorDrawable) pager.getChildAt(0).findViewById(R.id.theme_preview)
                .getBackground()).getColor());

        // The third theme is premium: its lock, and no change.
        pager.setCurrentItem(2);
        shadowOf(themes).clickMenuItem(R.id.apply_theme);
        ShadowLooper.idleMainLooper();
        assertNotNull(themes.getSupportFragmentManager().findFragmentByTag("GetPremiumFeaturesDialogFragment"));
        assertEquals(15, ThemePrefs.getCurrentThemeId(app));

        // The second one is free: applied, and the main screen comes back in its colours.
        pager.setCurrentItem(1);
        shadowOf(themes).clickMenuItem(R.id.apply_theme);
        run(2);
        assertEquals(1, ThemePrefs.getCurrentThemeId(app));
        assertEquals(Color.parseColor("#646464"), toolbarColor(main.get()));

        // The colour picker (from Customize) stores a red primary colour; applying it redraws.
        customize.findPreference(app.getString(R.string.color_picker_button_pref_key)).performClick();
        ActivityController<ValnorelPreferenceActivityContainer> picking = Robolectric.buildActivity(
                ValnorelPreferenceActivityContainer.class, shadowOf(customize.getActivity()).getNextStartedActivity()).setup();
        PreferenceFragmentCompat colours = fragment(picking);
        colours.findPreference(app.getString(R.string.primary_color_pref_key_temp)).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(picker).getView()).setText("#ff0000");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, app.getPreferences().getInt(app.getString(R.string.primary_color_pref_key_temp), 0));
        shadowOf(colours.getActivity()).clickMenuItem(R.id.apply_theme);
        run(2);
        assertEquals(Color.RED, toolbarColor(main.get()));

        // Back to the theme's own colours.
        fragment(picking).findPreference(app.getString(R.string.import_colors_pref_key)).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(picking.get()).clickMenuItem(R.id.apply_theme);
        run(2);
        assertEquals(Color.parseColor("#646464"), toolbarColor(main.get()));
    }

    private PreferenceFragmentCompat open(Intent intent) {
        return fragment(Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, intent).setup());
    }

    private static PreferenceFragmentCompat fragment(ActivityController<ValnorelPreferenceActivityContainer> container) {
        return (PreferenceFragmentCompat) container.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static int toolbarColor(Activity activity) {
        View toolbar = activity.findViewById(R.id.toolbar_id);
        return ((ColorDrawable) toolbar.getBackground()).getColor();
    }

    private void run(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
