/*
 * Contract for receiving audio thread statistics and reading back a stored summary of them.
 */
package valnorel;

public interface AudioStatsCallback {
    void onAudioStats(AudioThreadStatistics stats);
    String getAudioStatsInfo();
}
