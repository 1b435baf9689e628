/*
 * Shows the top-level settings menu, built from ConfigItemsHelper's item maps, and sends each
 * tapped entry's "configIndex" to SettingsNavigator. Entry 17 first checks a feature gate and
 * shows the gold offer dialog when the gate is off. Entry 110 turns RennoTia off before
 * navigating. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * recreates the screen when a theme colour change is announced.
 */
package com.valnorel.android.preferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.we.kall.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valnorel.BaseActivity;
import valnorel.RennoTiaManager;
import valnorel.ConfigItemsHelper;
import valnorel.DebugLog;
import valnorel.FeatureGates;
import valnorel.PreferenceStyler;
import valnorel.SettingsListAdapter;
import valnorel.SettingsNavigator;
import valnorel.SipStatus;
import valnorel.ThemeUtils;
import valnorel.UiHelper;

public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "SettingsActivity";

    private ColorsChangedReceiver colorsReceiver;
    private List<Map<String, String>> items;
    private ArrayAdapter<Map<String, String>> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ThemeUtils.applyUpIndicator(actionBar, this);
        }

        items = ConfigItemsHelper.getSettingsItems();

        adapter = new SettingsListAdapter(
                this, R.layout.settins_list_item, items);

        ListView list = findViewById(R.id.settings_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        PreferenceStyler.applyListStyle(this, list);

        colorsReceiver = new ColorsChangedReceiver();
        IntentFilter colorsFilter = new IntentFilter("com.valnorel.android.util.themeframework.ColorsChanged");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only this app's
        // own broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(colorsReceiver, colorsFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(colorsReceiver, colorsFilter);
        }

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onCreate");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onResume");
        }
        // Redraws the rows on every resume, so values changed on a sub-screen show up when the
        // user comes back.
        adapter.notifyDataSetChanged();
    }

    public class ColorsChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.valnorel.android.util.themeframework.ColorsChanged")) {
                    // recreate() rebuilds the activity so the new colours are applied to the
                    // toolbar and list.
                    SettingsActivity.this.recreate();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the destroyed activity's receiver
        // would stay registered.
        unregisterReceiver(colorsReceiver);

        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, "onDestroy");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View theView, int position, long id) {
        HashMap<String, String> o = (HashMap<String, String>) items.get(position);
        // The map stores the index as a string and it is parsed here. The comparisons with 17 and
        // 110 below unbox it.
        Integer index = Integer.valueOf(o.get("configIndex"));

        if (index == 17) {
            if (!FeatureGates.isGate1715Enabled()) {
                String feature_title = getString(R.string.get_valnorel_gold_dialog_title).toUpperCase();
                String feature_message = getString(R.string.get_valnorel_gold_dialog_message);

                UiHelper.showInfoDialog(this, feature_title, feature_message);
                // With the gate off, only the offer dialog appears and navigation is skipped.
                return;
            }
        }

        if (index == 110) {
            // RennoTia is switched off before entry 110 is opened.
            RennoTiaManager.setEnabled(false);
        }

        SettingsNavigator.navigateTo(this, index);
    }
}
