/*
 * Mutable holder for six audio thread counters: a total and two overrun counts, labelled 25ms and
 * 50ms, for input and for output. AudioStatisticsCollector writes the package-private fields
 * directly, and toString prints all six under the name AudioHighThreadStatisticsInfo.
 */
package valnorel;

public class AudioThreadStatistics {
    long inputOverrunCount25ms;
    long inputOverrunCount50ms;
    long inputTotalCount;
    long outputOverrunCount25ms;
    long outputOverrunCount50ms;
    long outputTotalCount;

    @Override
    public String toString() {
        return "AudioHighThreadStatisticsInfo{" +
                "inputOverrunCount25ms=" + inputOverrunCount25ms +
                ", inputOverrunCount50ms=" + inputOverrunCount50ms +
                ", inputTotalCount=" + inputTotalCount +
                ", outputOverrunCount25ms=" + outputOverrunCount25ms +
                ", outputOverrunCount50ms=" + outputOverrunCount50ms +
                ", outputTotalCount=" + outputTotalCount +
                '}';
    }
}
