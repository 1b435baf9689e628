package valnorel;

/**
 * Remote media statistics of one call channel, from the other side's reports: round-trip time,
 * interarrival jitter and the loss of what we send. The stored form is RemoteNetworkStatistics.
 */
public class CallStatus {
    protected int nativeDialerId;
    protected int localCallLogId;
    protected int currentInterarrivalJitterMs;
    protected int currentPacketsLostPermil;
    protected int currentRoundtripTimeMs;
    protected long totalPacketsLost;

    /** Arrival time of the last remote report, 0 before the first one. */
    private long lastReportTime;

    void update(OutputStatistics report) {
        currentInterarrivalJitterMs = report.jitter;
        currentPacketsLostPermil = report.currentPacketsLostPermil;
        currentRoundtripTimeMs = report.currentRoundtripTimeMs;
        totalPacketsLost = report.cumulativeLost;
        lastReportTime = report.timestampMs;
    }

    public void setLocalCallLogId(int localCallLogId) {
        this.localCallLogId = localCallLogId;
    }

    public int getCurrentInterarrivalJitterMs() {
        return currentInterarrivalJitterMs;
    }

    public int getCurrentPacketsLostPermil() {
        return currentPacketsLostPermil;
    }

    public int getCurrentRoundtripTimeMs() {
        return currentRoundtripTimeMs;
    }

    public long getTotalPacketsLost() {
        return totalPacketsLost;
    }

    /**
     * Seconds since the last remote report arrived, or 0 while none has.
     */
    public long getRtpIdleTime() {
        return lastReportTime == 0 ? 0 : (System.currentTimeMillis() - lastReportTime) / 1000;
    }
}
