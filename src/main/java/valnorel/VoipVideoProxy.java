/*
 * Each public method writes a debug line tagged VoipContextVideoProxy and then forwards its
 * arguments unchanged to the VoipContext fetched when the proxy was built. No call catches
 * anything, so AccountException3 from the forwarded call reaches the caller. Frame-sending methods
 * log only when isSipActive holds, while call and format setup methods log when isSipAvailable
 * holds. getInstance creates the single proxy lazily under a private lock.
 */
package valnorel;

/**
 * Singleton that logs video calls and passes them on to VoipContext.
 */
public class VoipVideoProxy {

    private static VoipVideoProxy instance = null;
    private static final Object lock = new Object();
    /**
     * Fetched once per proxy at construction, so every later call goes to the VoipContext instance
     * returned at that moment.
     */
    private VoipContext voipContext = VoipContext.getInstance();

    /**
     * callId is handed through as the same StringBuffer object, so whatever the forwarded call
     * does to it is seen by the caller.
     */
    public void callCreateVideo(int pAccountId, String pCallee, StringBuffer callId) throws AccountException3 {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("VoipContextVideoProxy", "callCreateVideo() - int userId - " + pAccountId +
                    ", String pCallee - " + pCallee + ", StringBuffer callId - " + callId);
        }
        voipContext.callCreateVideo(pAccountId, pCallee, callId);
    }

    /**
     * The int parameter is logged as a call id and forwarded unchanged to l1.
     */
    public void callDisableVideo2(int threadId) throws AccountException3 {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("VoipContextVideoProxy", "callDisableVideo() int callId - " + threadId);
        }
        voipContext.l1(threadId);
    }

    /**
     * Mirrors callDisableVideo2, forwarding the same id to m9.
     */
    public void callEnableVideo2(int threadId) throws AccountException3 {

        if (SipStatus.isSipAvailable()) {
            DebugLog.log("VoipContextVideoProxy", "callEnableVideo() int callId - " + threadId);
        }
        voipContext.m9(threadId);
    }

    /**
     * Called per frame, so it logs only under the narrower isSipActive check; frameLength is
     * passed alongside the array rather than derived from it.
     */
    public void videoSendFrame2(long threadId, byte[] frame, int frameLength) throws AccountException3 {
        if (SipStatus.isSipActive()) {
            DebugLog.log("VoipContextVideoProxy", "videoSendFrame() long threadId - " + threadId + ", int bufLen = " + frameLength);
        }
        voipContext.n1(threadId, frame, frameLength);
    }

    /**
     * Adds the frame's width, height and format to the forwarded arguments; the log text names the
     * method videoSendFrame2.
     */
    public void videoSendFrameWithFormat(long threadId, byte[] frame, int frameLength, int width, int height, int format) throws AccountException3 {
        if (SipStatus.isSipActive()) {
            DebugLog.log("VoipContextVideoProxy", "videoSendFrame2() long threadId - " + threadId + ", int bufLen = " + frameLength +
                    ",int width=  " + width + ",int height= " + height + ", int format= " + format);
        }
        voipContext.n2(threadId, frame, frameLength, width, height, format);

    }

    /**
     * Forwards one width, height and frame rate triple to n3; clearVideoFormats2 forwards to n4
     * with no arguments.
     */
    public void addVideoFormat2(int width, int height, float frRate) throws AccountException3 {

        if (SipStatus.isSipAvailable()) {
            DebugLog.log("VoipContextVideoProxy", "addVideoFormat() -int width=  " + width + ",int height= " + height + ", float fps= " + frRate);
        }
        voipContext.n3(width, height, frRate);
    }

    public void clearVideoFormats2() throws AccountException3 {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("VoipContextVideoProxy", "clearVideoFormats()");
        }
        voipContext.n4();
    }

    public void setVideoBitrate2(int bitrate) throws AccountException3 {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("VoipContextVideoProxy", "setVideoBitrate() - int bitrate" + bitrate);
        }
        voipContext.n5(bitrate);
    }

    /**
     * The unlocked null check skips locking once the instance exists. The second check inside the
     * lock ensures that two threads which both saw null construct only one proxy.
     */
    public static VoipVideoProxy getInstance() {
        if (VoipVideoProxy.instance == null) {
            synchronized (lock) {
                if (VoipVideoProxy.instance == null) {
                    VoipVideoProxy.instance = new VoipVideoProxy();
                }
            }
        }
        return VoipVideoProxy.instance;
    }
}
