package valnorel;

/**
 * One local network statistics report of a call channel, as the engine delivers it. The engine's
 * jitter, round-trip time and fraction lost land in the current jitter, average round-trip and
 * current loss fields.
 */
public class InputStatistics {
    public long bytesSent;
    public long bytesReceived;
    public long packetsSent;
    public long packetsReceived;
    public long packetsLost;
    public long jitterBufferMinMs;
    public long jitterBufferMaxMs;
    public long jitterBufferAvgMs;
    public long roundtripMinMs;
    public long roundtripAvgMs;
    public int currentInputLossPermill;
    public int currentInputJitterMs;

    protected long packetsDiscarded;
    protected long infSem;
    protected long recvSem;
    protected int networkQuality;

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public void setBytesRecv(long bytesRecv) {
        this.bytesReceived = bytesRecv;
    }

    public void setPacketsSent(long packetsSent) {
        this.packetsSent = packetsSent;
    }

    public void setPacketsReceived(long packetsReceived) {
        this.packetsReceived = packetsReceived;
    }

    public void setPacketsLost(long packetsLost) {
        this.packetsLost = packetsLost;
    }

    public void setPacketsDiscarded(long packetsDiscarded) {
        this.packetsDiscarded = packetsDiscarded;
    }

    public void setInfSem(long infSem) {
        this.infSem = infSem;
    }

    public void setRecvSem(long recvSem) {
        this.recvSem = recvSem;
    }

    public void setJitter(long jitter) {
        this.currentInputJitterMs = (int) jitter;
    }

    public void setRoundTripTime(long roundTripTime) {
        this.roundtripAvgMs = roundTripTime;
    }

    public void setNetworkQuality(int networkQuality) {
        this.networkQuality = networkQuality;
    }

    /**
     * The received fraction lost, in permill.
     */
    public void setRdFrac(int rdFrac) {
        this.currentInputLossPermill = rdFrac;
    }
}
