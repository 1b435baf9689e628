package valnorel;

/**
 * One remote (RTCP receiver report) statistics report of a call: what the other side says about
 * the media it receives from us. timestampMs is the time the report arrived here.
 */
public class OutputStatistics {
    public int packetCount;
    public int currentPacketsLostPermil;
    public int currentRoundtripTimeMs;
    public long timestampMs = System.currentTimeMillis();

    protected int jitter;
    protected long cumulativeLost;

    /**
     * The fraction of our packets lost at the remote side, in permill.
     */
    public void setFractionLost(int fractionLost) {
        this.currentPacketsLostPermil = fractionLost;
    }

    public void setCumulativeLost(long cumulativeLost) {
        this.cumulativeLost = cumulativeLost;
    }

    public void setJitter(int jitter) {
        this.jitter = jitter;
    }

    public void setRoundTripDelay(int roundTripDelay) {
        this.currentRoundtripTimeMs = roundTripDelay;
    }
}
