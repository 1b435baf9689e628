/*
 * Shows the audio statistics text from an AudioStatsStore in one text view, under a toolbar with
 * the up indicator. The text is read once, in onCreate, and not refreshed after that.
 */
package com.valnorel.android.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.we.kall.R;

import valnorel.AudioStatsCallback;
import valnorel.AudioStatsStore;
import valnorel.ThemeUtils;

public class StatisticsActivity extends AppCompatActivity {

    private AudioStatsCallback statsSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        ThemeUtils.applyUpIndicator(supportActionBar, this);

        // Must be created before loadStats, which reads from it.
        this.statsSource = new AudioStatsStore(this);

        loadStats();
    }

    private void loadStats() {
        showStats();
    }

    private void showStats() {
        TextView infoTV;
        infoTV = (TextView) findViewById(R.id.audio_thread_stats);
        infoTV.setText(statsSource.getAudioStatsInfo());
    }
}
