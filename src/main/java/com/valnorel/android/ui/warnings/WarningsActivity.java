/*
 * Shows the warnings that currently apply in a RecyclerView and opens detail fragments on top of
 * that list. onCreate sets up the toolbar and builds the warning list from WarningState checks. It
 * hands that list to a WarningsAdapter, passing the activity itself as the adapter's
 * FragmentOpener. It also registers a receiver that recreates the activity when the theme colors
 * change. openFragment stacks fragments on the back stack, and both back and up pop them and
 * restore the activity title. The list must be built before the adapter is created, and the
 * receiver registered in onCreate is released in onDestroy.
 */
package com.valnorel.android.ui.warnings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.we.kall.R;

import java.util.ArrayList;
import java.util.List;

import valnorel.BaseActivity;
import valnorel.IncomingScreenMissingFragment;
import valnorel.WarningItem;
import valnorel.WarningType;
import valnorel.WarningState;
import valnorel.WarningsAdapter;
import valnorel.ThemeUtils;

public class WarningsActivity extends BaseActivity implements WarningsAdapter.FragmentOpener {
    /**
     * Created and registered in onCreate and unregistered in onDestroy; unregistering a receiver
     * that was never registered throws IllegalArgumentException, so these two steps must stay
     * paired.
     */
    private ColorsChangedReceiver colorsChangedReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warnings);
        Toolbar warningsToolbar = (Toolbar) findViewById(R.id.warnings_toolbar);
        setSupportActionBar(warningsToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            ThemeUtils.applyUpIndicator(supportActionBar, this);
        }
        // Must run before setupRecyclerView, which passes warningItems to the adapter; in the
        // other order the adapter would receive null.
        initWarningItems();
        setupRecyclerView();
        this.colorsChangedReceiver = new ColorsChangedReceiver();
        IntentFilter colorsFilter = new IntentFilter("com.valnorel.android.util.themeframework.ColorsChanged");
        // The overload that takes RECEIVER_NOT_EXPORTED exists only from API 33, so older versions
        // use the two-argument form; not exported means broadcasts sent by other apps are not
        // delivered here.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(this.colorsChangedReceiver, colorsFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.colorsChangedReceiver, colorsFilter);
        }
        // Runs last so that a fragment requested by the launch intent is added on top of the list
        // that is already populated.
        showStartupFragment();
    }

    private void showStartupFragment() {
        Intent startIntent = getIntent();
        // Only the exact value "IncomingScreenMissingFragment" under the key fragment_on_start
        // opens anything; a missing extra gives null, and equals then returns false.
        if (startIntent != null && "IncomingScreenMissingFragment".equals(startIntent.getStringExtra("fragment_on_start"))) {
            openFragment(new IncomingScreenMissingFragment());
        }
    }

    @Override
    public void openFragment(Fragment fragment) {
        // add rather than replace keeps the list underneath, and the back stack entry lets back
        // and up pop the fragment; the same enter and exit animations also play on pop.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right).add(R.id.warnings_content_layout, fragment).addToBackStack("WarningsSectionBaseFragment").commit();
    }

    private void setupRecyclerView() {
        RecyclerView warningsRecyclerView = (RecyclerView) findViewById(R.id.warnings_recycler);
        WarningsAdapter adapter = new WarningsAdapter(this, this, this.warningItems);
        warningsRecyclerView.setAdapter(adapter);
        // Orientation 1 is vertical, and the layout is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        warningsRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onBackPressed() {
        // Resets the toolbar title before the default back handling, which pops a stacked fragment
        // if there is one and otherwise finishes the activity.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.warnings_activity_title);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.colorsChangedReceiver);
    }

    @Override
    public boolean onSupportNavigateUp() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // With a fragment on the stack, up pops it (popBackStack is asynchronous) and returns
        // false; with an empty stack it falls back to the default up navigation.
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            supportFragmentManager.popBackStack();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.warnings_activity_title);
                return false;
            }
            return false;
        }
        return super.onSupportNavigateUp();
    }

    public class ColorsChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.valnorel.android.util.themeframework.ColorsChanged")) {
                // recreate rebuilds the activity so its views read the new theme colors; the old
                // instance's onDestroy unregisters this receiver.
                WarningsActivity.this.recreate();
            }
        }
    }

    void initWarningItems() {
        // Uses double-brace initialization: an anonymous ArrayList subclass whose initializer
        // block runs the adds. Inside it, this is the list, so the activity must be reached
        // through WarningsActivity.this. Items appear in the order they are added, and each flag
        // comes from a WarningState check that runs once here, so the list reflects state at
        // creation or recreation.
        this.warningItems = new ArrayList<WarningItem>() {
            {
                addWarningIfEnabled(this, new WarningItem(WarningsActivity.this.getString(R.string.warnings_high_battery_use_title), WarningsActivity.this.getString(R.string.warnings_high_battery_use_content), WarningType.HIGH_BATTERY_USE), WarningState.shouldShowBatteryWarning(WarningsActivity.this));
                addWarningIfEnabled(this, new WarningItem(WarningsActivity.this.getString(R.string.warnings_unreliable_incoming_calls_title), WarningsActivity.this.getString(R.string.warnings_unreliable_incoming_calls_content), WarningType.UNRELIABLE_INCOMING_CALLS), WarningState.shouldShowHuaweiWarning(WarningsActivity.this));
                addWarningIfEnabled(this, new WarningItem(WarningsActivity.this.getString(R.string.warnings_push_notifications_title), WarningsActivity.this.getString(R.string.warnings_push_notifications_content), WarningType.PUSH_NOTIFICATIONS), WarningState.shouldShowWakelockWarning(WarningsActivity.this));
                addWarningIfEnabled(this, new WarningItem(WarningsActivity.this.getString(R.string.warnings_incoming_screen_title), WarningsActivity.this.getString(R.string.warnings_incoming_screen_content), WarningType.INCOMING_SCREEN_MISSING), WarningState.shouldShowPushWarning(WarningsActivity.this));
            }
        };
    }

    // Warnings that don't apply are deactivated instead of listed.
    private void addWarningIfEnabled(ArrayList<WarningItem> list, WarningItem warningItem, boolean isEnabled) {
        if (isEnabled) {
            list.add(warningItem);
        } else {
            // The item is built even when disabled so that its type can be passed to deactivate.
            WarningState.deactivate(warningItem.type);
        }
    }

    /**
     * Assigned by initWarningItems and passed to the adapter in setupRecyclerView.
     */
    List<WarningItem> warningItems;
}
