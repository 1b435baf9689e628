package valnorel;

/**
 * What is known about one media channel of a call: network quality, local and remote statistics,
 * security level and the ZRTP outcome. CallStateReceiver fills it from the engine's broadcasts;
 * the call card, the statistics popup, the call log and the audio quality check read it.
 */
public class CallInfo {
    private NetQuality networkQuality = NetQuality.E_NET_QUALITY_PENDING;
    private CallSecurity securityLevel = CallSecurity.E_CALL_SECURITY_NONE;
    private final CallSource source = new CallSource();
    private final CallStatus status = new CallStatus();
    private final ChannelStatistics statistics = new ChannelStatistics();
    private int localReportCount;
    private int remoteReportCount;
    private String zrtpSas;
    private boolean zrtpCacheMismatch;
    private boolean zrtpKnownPeer;
    private boolean zrtpPeerKnowsUs;
    private String zrtpError;

    public void setNetworkQuality(NetQuality networkQuality) {
        this.networkQuality = networkQuality;
    }

    /**
     * The network quality as an icon level, 0 (pending) to 5 (perfect).
     */
    public int getAudioRouteIconType() {
        return networkQuality == null ? 0 : networkQuality.ordinal();
    }

    public void setNetworkStatistics(InputStatistics report) {
        localReportCount++;
        source.update(report, System.currentTimeMillis());
        statistics.update(report);
    }

    public void setRemoteNetworkStatistics(OutputStatistics report) {
        remoteReportCount++;
        status.update(report);
        source.updateRemote(report);
    }

    public boolean hasNetworkStatistic() {
        return localReportCount > 0;
    }

    public boolean hasRemoteNetworkStatistic() {
        return remoteReportCount > 0;
    }

    public CallSource getSource() {
        return source;
    }

    public CallStatus getStatus() {
        return status;
    }

    public ChannelStatistics getStatistics() {
        return statistics;
    }

    /**
     * Local and remote report counts with the current loss in permill of each side.
     */
    public AudioQualityData getAudioQualityData() {
        AudioQualityData data = new AudioQualityData();
        data.setLocalCount(localReportCount);
        data.setLocalValue(source.getCurrentInputLossPermill());
        data.setRemoteCount(remoteReportCount);
        data.setRemoteValue(status.getCurrentPacketsLostPermil());
        return data;
    }

    public void setSecurityLevel(CallSecurity securityLevel) {
        this.securityLevel = securityLevel;
    }

    public CallSecurity getSecurityLevel() {
        return securityLevel;
    }

    public void setZrtpSas(String zrtpSas) {
        this.zrtpSas = zrtpSas;
    }

    public String getZrtpSasCode() {
        return zrtpSas;
    }

    public void setZrtpCacheMismatch(boolean zrtpCacheMismatch) {
        this.zrtpCacheMismatch = zrtpCacheMismatch;
    }

    public void setZrtpKnownPeer(boolean zrtpKnownPeer) {
        this.zrtpKnownPeer = zrtpKnownPeer;
    }

    public void setZrtpPeerKnowsUs(boolean zrtpPeerKnowsUs) {
        this.zrtpPeerKnowsUs = zrtpPeerKnowsUs;
    }

    public void setZrtpError(String zrtpError) {
        this.zrtpError = zrtpError;
    }

    /**
     * The SAS must be compared by the users when ZRTP succeeded with a peer not yet trusted, or
     * with one whose cached secret no longer matches.
     */
    public boolean needsZrtpConfirm() {
        return zrtpSas != null && (zrtpCacheMismatch || !zrtpKnownPeer);
    }
}
