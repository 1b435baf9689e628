/*
 * Lets the user page through themes in tabs and apply the one on screen from the menu. Pager
 * positions map to themeIds. A theme whose id, as a string, is in the configured premium list can
 * be applied only with a valid license; otherwise an info dialog appears. The apply icon follows
 * this rule: the page listener sets a lock or a check, and onResume restores the check once the
 * license is valid. Applying stores the theme, reloads and saves its colors, broadcasts a
 * colors-changed intent and recreates the activity.
 */
package com.valnorel.android.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

import valnorel.BackgroundTinter;
import valnorel.BaseActivity;
import valnorel.ConfigProvider;
import valnorel.ThemeApplier;
import valnorel.ThemeColorPalette;
import valnorel.ThemePagerAdapter;
import valnorel.ThemePrefs;
import valnorel.ThemeUtils;
import valnorel.UiHelper;

public class ThemesActivity extends BaseActivity {

    private ViewPager viewPager;
    private List<Integer> themeIds;
    private List<String> premiumThemeIds;
    /**
     * Null until onCreateOptionsMenu runs; the page listener and onResume check for this before
     * changing the apply icon.
     */
    private Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.themes_activity_menu, menu);

        Drawable applyIcon = menu.findItem(R.id.apply_theme).getIcon();

        BackgroundTinter.tint(applyIcon, R.drawable.ic_checked);

        this.menu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                this.finish();
                return true;

            case R.id.apply_theme:
                // The pager position indexes themeIds, which lines up with the adapter because
                // both come from ThemeUtils.getThemeIds.
                int themeID = themeIds.get(viewPager.getCurrentItem());

                // Premium ids are held as strings, so the id is converted before the lookup; for
                // example, theme 12 is checked as "12".
                if (premiumThemeIds.contains(String.valueOf(themeID)) && !ValnorelApp.getInstance().isLicenseValid()) {
                    String getGoldDialogTitle = getString(R.string.get_valnorel_gold_dialog_title).toUpperCase();
                    String getGoldDialogMessage = getString(R.string.get_valnorel_gold_dialog_message);

                    UiHelper.showInfoDialog(this, getGoldDialogTitle, getGoldDialogMessage);
                } else {
                    // The id and the use-theme flag are stored, then the colors are reloaded and
                    // saved. The broadcast then tells other receivers, and recreate rebuilds this
                    // screen in the new theme.
                    ThemePrefs.setCurrentThemeId(this, themeID);
                    ThemePrefs.setUseTheme(this, true);
                    ThemeColorPalette.getInstance().reloadColors(this);
                    ThemeUtils.saveThemeColors(this, themeID);
                    ThemeApplier.setThemeFlag(this, false);
                    this.sendBroadcast(new Intent("com.valnorel.android.util.themeframework.ColorsChanged"));
                    this.recreate();

                    return super.onOptionsItemSelected(item);
                }
        }

        // A locked premium theme reaches this line after its dialog, as do all other menu items.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themes_activity);

        themeIds = ThemeUtils.getThemeIds();
        premiumThemeIds = ConfigProvider.getConfigStore().getStringList(906);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ThemePagerAdapter(this, ThemeUtils.getThemeIds()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.accounts_sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.tab_selected_underline_height));

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            ThemeUtils.applyUpIndicator(supportActionBar, this);
        }

        // The listener field is set when the instance is built, so it already exists when onCreate
        // adds it.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (menu != null) {
            // This only ever switches to the check. Without a valid license, the icon keeps
            // whatever the page listener last set.
            if (ValnorelApp.getInstance().isLicenseValid()) {
                menu.findItem(R.id.apply_theme).setIcon(R.drawable.ic_checked);
            }
        }
    }

    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            // Before the menu is created there is no apply icon to change.
            if (menu == null) return;

            int themeID = themeIds.get(position);

            if (premiumThemeIds.contains(String.valueOf(themeID)) && !ValnorelApp.getInstance().isLicenseValid()) {
                menu.findItem(R.id.apply_theme).setIcon(R.drawable.premium_lock);
            } else {
                menu.findItem(R.id.apply_theme).setIcon(R.drawable.ic_checked);
            }
        }
    };
}
