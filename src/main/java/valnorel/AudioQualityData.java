package valnorel;

/**
 * Four audio quality figures that travel together to the main screen's bad-audio dialog, which
 * labels them packet loss, jitter, latency and MOS. The bad-audio check reads and fills the same
 * four slots as local count and value, then remote count and value: a count is the number of
 * statistics reports for that side, a value its last loss in permill.
 */
public class AudioQualityData {
    protected int packetLoss;
    protected int jitter;
    protected int latency;
    protected int mos;

    public int getPacketLoss() {
        return packetLoss;
    }

    public int getJitter() {
        return jitter;
    }

    public int getLatency() {
        return latency;
    }

    public int getMos() {
        return mos;
    }

    public int getLocalCount() {
        return packetLoss;
    }

    public void setLocalCount(int localCount) {
        this.packetLoss = localCount;
    }

    public int getLocalValue() {
        return jitter;
    }

    public void setLocalValue(int localValue) {
        this.jitter = localValue;
    }

    public int getRemoteCount() {
        return latency;
    }

    public void setRemoteCount(int remoteCount) {
        this.latency = remoteCount;
    }

    public int getRemoteValue() {
        return mos;
    }

    public void setRemoteValue(int remoteValue) {
        this.mos = remoteValue;
    }
}
