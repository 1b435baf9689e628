/*
 * Implements that contract by turning each statistics report into a localized string and saving it
 * in the default shared preferences under one fixed key. Each report overwrites the one before, so
 * only the latest is kept.
 */
package valnorel;

import android.content.Context;
import android.preference.PreferenceManager;

import com.we.kall.R;

public class AudioStatsStore implements AudioStatsCallback{

    private Context context;
    private PreferenceStore preferences;

    public AudioStatsStore(Context context) {
        this.context = context;
        preferences = new SharedPreferencesStore(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    public void saveAudioStatsInfo(String info) {
        preferences.putString("AUDIO_STATS_PREF_INFO_KEY", info);
    }

    @Override
    public void onAudioStats(AudioThreadStatistics stats) {
        String info = context.getString(R.string.audio_thread_stats_details, stats.inputTotalCount, stats.inputOverrunCount25ms, stats.inputOverrunCount50ms, stats.outputTotalCount, stats.outputOverrunCount25ms, stats.outputOverrunCount50ms);
        saveAudioStatsInfo(info);
    }

    @Override
    public String getAudioStatsInfo() {
        // Returns the empty string until the first report has been saved.
        return preferences.getString("AUDIO_STATS_PREF_INFO_KEY", "");
    }
}
