/*
 * Accumulates audio thread counters for each call and hands them on when the call ends. The
 * constructor registers with the presenter. Event 1 with state 2, 4 or 5 starts a fresh
 * AudioThreadStatistics. Event 3 with state 1 passes the accumulated object to the store and to a
 * StatisticsNotifier. Between those events, addCounts adds deltas to it.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class AudioStatisticsCollector implements InCallPresenter2.CallListChangeListener {

    private AudioThreadStatistics statistics = new AudioThreadStatistics();
    private AudioStatsCallback store;

    public AudioStatisticsCollector(InCallPresenter2 inCallPresenter) {
        inCallPresenter.addCallListListener(this);
        store = new AudioStatsStore(ValnorelApp.getContext());
    }

    @Override
    public void onCallListChanged(int event, int currentState, CallRegistry callRegistry) {

        if (isResetEvent(event, currentState)) {
            // The object is replaced rather than zeroed, so an instance already handed to the
            // store or notifier is left as it was.
            statistics = new AudioThreadStatistics();
        }

        if (isFinishedEvent(event, currentState)) {
            persistAndNotify();
        }
    }

    public void addCounts(long inputTotalCount,
                          long inputOverrunCount25ms,
                          long inputOverrunCount50ms,
                          long outputTotalCount,
                          long outputOverrunCount25ms,
                          long outputOverrunCount50ms) {

        if (statistics == null) {
            return;
        }

        // Values are added to the running sums, so a caller passing totals instead of increments
        // would count earlier amounts again.
        statistics.inputTotalCount += inputTotalCount;
        statistics.inputOverrunCount25ms += inputOverrunCount25ms;
        statistics.inputOverrunCount50ms += inputOverrunCount50ms;

        statistics.outputTotalCount += outputTotalCount;
        statistics.outputOverrunCount25ms += outputOverrunCount25ms;
        statistics.outputOverrunCount50ms += outputOverrunCount50ms;
    }

    private void persistAndNotify() {
        store.onAudioStats(statistics);
        new StatisticsNotifier(statistics).notifyIfEnabled();
    }

    private boolean isResetEvent(int event, int currentState) {
        return event == 1 &&
                (currentState == 2 ||
                        currentState == 5 ||
                        currentState == 4);
    }

    private boolean isFinishedEvent(int event, int currentState) {
        return event == 3 &&
                currentState == 1;
    }
}
