/*
 * Shows the call log as two swipeable pages with a tab strip. Page 0 is the default list and page
 * 1 a filtered list, both made by CallLogFragmentFactory. The pager adapter records the fragment
 * instances in this activity's fields, so the options menu and refreshCallLists can reach them.
 * Page events are forwarded to the tabs, the delete-all item opens a confirmation dialog, and
 * selecting a number returns to MainActivity with its dialpad open. Each resume refreshes
 * notifications through CallLogHelper.
 */
package com.valnorel.android.calllog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.we.kall.R;
import com.valnorel.android.tabs.ViewPagerTabs;
import com.valnorel.android.ui.MainActivity;

import valnorel.BackgroundTinter;
import valnorel.CallLogAdapter;
import valnorel.CallLogFragment;
import valnorel.CallLogFragmentFactory;
import valnorel.CallLogHelper;
import valnorel.ClearCallLogDialogController;
import valnorel.DialogController;
import valnorel.ThemeUtils;
import valnorel.TouchAwareActivity;

public class CallLogActivity extends TouchAwareActivity
        implements ViewPager.OnPageChangeListener, CallLogFragment.NumberActionListener {
    /**
     * Indexed by pager position, so its length must match getCount.
     */
    private String[] pageTitles;
    private ViewPagerTabs pagerTabs;
    private CallLogFragment allCallsFragment;
    private CallLogFragment missedCallsFragment;
    /**
     * Set only in instantiateItem for page 0. It is null until the pager builds that page, and the
     * menu leaves delete-all as inflated until then.
     */
    private CallLogFragment firstPageFragment;

    /**
     * The three page callbacks only forward to the tab strip so its indicator follows the pager.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pagerTabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        pagerTabs.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        pagerTabs.onPageScrollStateChanged(state);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)  {
        getMenuInflater().inflate(R.menu.call_log_options, menu);
        Drawable drawable = menu.findItem(R.id.delete_all_id).getIcon();
        BackgroundTinter.tint(drawable, R.drawable.ic_call_log_delete);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem deleteAllMenuItem = menu.findItem(R.id.delete_all_id);

        // Delete-all is visible only when the first page's adapter exists and has rows, so an
        // empty log shows no delete action.
        if (firstPageFragment != null && deleteAllMenuItem != null) {
            CallLogAdapter adapter = firstPageFragment.getAdapter();
            deleteAllMenuItem.setVisible(adapter != null && !adapter.isEmpty());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch(id) {
            case android.R.id.home: {
                finish();
                return true;
            }
            case R.id.delete_all_id: {
                showClearCallLogDialog();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
        }
    }

    /**
     * Public so other code can refresh both lists; each fragment is skipped if the pager has not
     * created it yet.
     */
    public void refreshCallLists() {
        if (allCallsFragment != null) {
            allCallsFragment.refreshList();
        }

        if (missedCallsFragment != null) {
            missedCallsFragment.refreshList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_log_activity);
        Window window = getWindow();
        // A null window background means the window does not draw a background of its own under
        // the layout.
        window.setBackgroundDrawable(null);

        setSupportActionBar(findViewById(R.id.call_log_toolbar));
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(true);
            bar.setElevation(0f);
        }

        pageTitles = new String[] {
            getString(R.string.call_log_all_title),
            getString(R.string.call_log_missed_title)
        };

        ViewPager pager = findViewById(R.id.call_log_pager_id);
        if (pager != null) {
            pager.setAdapter(new CallLogPagerAdapter(getSupportFragmentManager()));
            // With only two pages, a limit of 2 keeps the page out of view alive instead of
            // destroying it on each swipe.
            pager.setOffscreenPageLimit(2);
            pager.addOnPageChangeListener(this);
            this.pagerTabs = findViewById(R.id.lists_pager_header);
            if (pagerTabs != null) {
                pagerTabs.setViewPager(pager);
            }
            // Always opens on the first page, the unfiltered list.
            pager.setCurrentItem(0);
        }
        ThemeUtils.applyUpIndicator(getSupportActionBar(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        CallLogHelper.refreshNotifications();
    }

    /**
     * Builds the confirmation from string resources and shows it through the support fragment
     * manager.
     */
    private void showClearCallLogDialog() {
        DialogController dialog = new ClearCallLogDialogController();
        dialog.getDialogParams()
                .setTitle(getString(R.string.clear_call_log_confirmation_title))
                .setNegativeButton(getString(R.string.button_cancel))
                .setMessage(getString(R.string.clear_call_log_confirmation_message));

        dialog.show(getSupportFragmentManager());
    }

    @Override
    public void onNumberSelected(String number) {
        Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and removes activities above
        // it, including this one, instead of stacking a new instance; the extras ask it to open
        // the dialpad with the number.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("show_dialpad", true);
        intent.putExtra("dialpad_number", number);
        startActivity(intent);
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page's fragment; the other
     * page stays started but not resumed.
     */
    public class CallLogPagerAdapter extends FragmentPagerAdapter {

        public CallLogPagerAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position.
         * After recreation the restored fragments bypass it, so instantiateItem records them
         * as well.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: {
                    // Fragments created here are also recorded by instantiateItem, which runs for
                    // new and restored fragments alike.
                    allCallsFragment =
                        CallLogFragmentFactory.createDefault();
                    return allCallsFragment;
                }
                case 1: {
                    missedCallsFragment =
                            CallLogFragmentFactory.createWithFilter(3);
                    return missedCallsFragment;
                }
                default: {
                    // Any position other than 0 or 1 is outside getCount and fails loudly.
                    throw new IllegalStateException("No fragment at position " + position);
                }
            }
        }

        /**
         * instantiateItem also returns restored fragments, so firstPageFragment and the list
         * fields are set even after recreation.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast assumes both pages hold CallLogFragment instances, which getItem guarantees
            // for fragments it creates.
            CallLogFragment fragment = (CallLogFragment) super.instantiateItem(container, position);
            switch (position) {
                case 0: {
                    firstPageFragment = fragment;
                    allCallsFragment = fragment;
                    break;
                }
                case 1: {
                    missedCallsFragment = fragment;
                    break;
                }
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of getItem cases and pageTitles entries.
            return 2;
        }
    }
}
