/*
 * Runs a paged what's-new walkthrough with dot indicators and a skip/next label, and reports how
 * the user left through a result code. The page listener is attached only while the activity is
 * resumed, and it switches the label to the next text on the last page. Tapping the label sets
 * result 701 and finishes, while back sets 702 before the default back handling.
 */
package com.valnorel.android.ui.whatsnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.we.kall.R;

import valnorel.BaseActivity;
import valnorel.SettingsPagerAdapter;

public class WhatsNewActivity extends BaseActivity {
    private TextView skipText;
    private ViewPager viewPager;
    private SettingsPagerAdapter pagerAdapter;

    /**
     * Example: with 3 pages, getCount() - 1 is 2, so only position 2 shows the next text and every
     * other position shows skip.
     */
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (position == WhatsNewActivity.this.pagerAdapter.getCount() - 1) {
                WhatsNewActivity.this.skipText.setText(WhatsNewActivity.this.getResources().getString(R.string.next_button_text));
            } else {
                WhatsNewActivity.this.skipText.setText(WhatsNewActivity.this.getResources().getString(R.string.skip_button_text));
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity so that it is
        // delivered with it.
        finishWithResult(702);
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the listener is added once per resume and never piles up; page
        // changes made while paused do not update the label.
        this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whats_new_layout);
        this.viewPager = (ViewPager) findViewById(R.id.whats_new_view_pager);
        this.pagerAdapter = new SettingsPagerAdapter(getSupportFragmentManager());
        if (this.viewPager != null) {
            this.viewPager.setAdapter(this.pagerAdapter);
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_dots);
        if (tabLayout != null) {
            // setupWithViewPager makes one tab per adapter page, and these tabs serve as the dots.
            tabLayout.setupWithViewPager(this.viewPager);
        }
        this.skipText = (TextView) findViewById(R.id.skip_text);
        this.skipText.setOnClickListener(view -> onSkipClicked(view));
    }

    /**
     * Only records the result with an empty Intent and does not finish; callers finish, or leave
     * that to the back handling.
     */
    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        setResult(resultCode, intent);
    }

    private void onSkipClicked(View view) {
        finishWithResult(701);
        finish();
    }
}
