package valnorel;

/**
 * Local media statistics of one call channel: totals, bit rates and current loss and jitter of
 * what we send (output) and receive (input). A live channel fills it from each engine report; the
 * stored form is NetworkStatistics.
 */
public class CallSource {
    /** RTP header bytes in every packet, which are not payload. */
    private static final int RTP_HEADER_BYTES = 12;

    protected int nativeDialerId;
    protected int localCallLogId;
    protected long totalInputPackets;
    protected long totalInputBytes;
    protected long totalInputBytesPayload;
    protected long currentInputBitrate;
    protected long averageInputBitrate;
    protected long totalOutputPackets;
    protected long totalOutputBytes;
    protected long totalOutputBytesPayload;
    protected long currentOutputBitrate;
    protected long averageOutputBitrate;
    protected int currentInputLossPermill;
    protected int currentInputJitterMs;
    protected long remoteFramesReceived;

    private long firstReportTime;
    private long lastReportTime;

    /**
     * Takes a new engine report. Bit rates are in bits per second: the current rate over the time
     * since the previous report, the average over the time since the first one.
     */
    void update(InputStatistics report, long now) {
        long inputBytes = report.bytesReceived - totalInputBytes;
        long outputBytes = report.bytesSent - totalOutputBytes;
        if (firstReportTime == 0) {
            firstReportTime = now;
        } else if (now > lastReportTime) {
            currentInputBitrate = inputBytes * 8000 / (now - lastReportTime);
            currentOutputBitrate = outputBytes * 8000 / (now - lastReportTime);
        }
        if (now > firstReportTime) {
            averageInputBitrate = report.bytesReceived * 8000 / (now - firstReportTime);
            averageOutputBitrate = report.bytesSent * 8000 / (now - firstReportTime);
        }
        lastReportTime = now;

        totalInputPackets = report.packetsReceived;
        totalInputBytes = report.bytesReceived;
        totalInputBytesPayload = Math.max(0, report.bytesReceived - RTP_HEADER_BYTES * report.packetsReceived);
        totalOutputPackets = report.packetsSent;
        totalOutputBytes = report.bytesSent;
        totalOutputBytesPayload = Math.max(0, report.bytesSent - RTP_HEADER_BYTES * report.packetsSent);
        currentInputLossPermill = report.currentInputLossPermill;
        currentInputJitterMs = report.currentInputJitterMs;
    }

    /**
     * What the remote side received of ours: the packets sent less those it reports lost.
     */
    void updateRemote(OutputStatistics report) {
        remoteFramesReceived = Math.max(0, totalOutputPackets - report.cumulativeLost);
    }

    public void setLocalCallLogId(int localCallLogId) {
        this.localCallLogId = localCallLogId;
    }

    public long getTotalInputPackets() {
        return totalInputPackets;
    }

    public long getTotalInputBytes() {
        return totalInputBytes;
    }

    public long getTotalInputBytesPayload() {
        return totalInputBytesPayload;
    }

    public long getCurrentInputBitrate() {
        return currentInputBitrate;
    }

    public long getAverageInputBitrate() {
        return averageInputBitrate;
    }

    public long getTotalOutputPackets() {
        return totalOutputPackets;
    }

    public long getTotalOutputBytes() {
        return totalOutputBytes;
    }

    public long getTotalOutputBytesPayload() {
        return totalOutputBytesPayload;
    }

    public long getCurrentOutputBitrate() {
        return currentOutputBitrate;
    }

    public long getAverageOutputBitrate() {
        return averageOutputBitrate;
    }

    public int getCurrentInputLossPermill() {
        return currentInputLossPermill;
    }

    public int getCurrentInputJitterMs() {
        return currentInputJitterMs;
    }

    public long getLocalFramesSent() {
        return totalOutputPackets;
    }

    public long getLocalFramesReceived() {
        return totalInputPackets;
    }

    public long getRemoteFramesReceived() {
        return remoteFramesReceived;
    }
}
