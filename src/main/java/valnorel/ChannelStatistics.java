package valnorel;

/**
 * Packet counts of what a call channel received: the packets expected and those lost of them.
 */
public class ChannelStatistics {
    private int totalPackets;
    private int lostPackets;

    void update(InputStatistics report) {
        lostPackets = (int) report.packetsLost;
        totalPackets = (int) (report.packetsReceived + report.packetsLost);
    }

    public int getTotalPackets() {
        return totalPackets;
    }

    public int getLostPackets() {
        return lostPackets;
    }
}
