package valnorel;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of VideoCalls keyed by call id, backed by a ConcurrentHashMap.
 */
public class VideoCallList {

    /** The instance. */
    private static VideoCallList instance;

    /** The lock. */
    private final static Object lock = new Object();
    
    /** A map of all VideoCalls keyed by their call ID's. */
    private Map<Integer, VideoCall> calls = new ConcurrentHashMap<Integer, VideoCall>();
    
    /**
     * Instantiates a new VideoCallList.
     */
    private VideoCallList() {
    }
    
    /**
     * Retrieves the existing VideoCalls
     */
    Collection<VideoCall> getCalls() {
        // This is a live view of the map: later additions and removals show up in it, and
        // iterating it never throws ConcurrentModificationException.
        return this.calls.values();
    }
    
    /**
     * Removes a VideoCall from this VideoCallList.
     *
     * @param call the call
     */
    void removeCall(VideoCall call) {
        if (call == null) {
            return;
        }
        // Only the id is used, so whatever call is stored under that id is removed, even if it is
        // a different object.
        calls.remove(call.callId);
    }

    /**
     * Gets or creates the call and returns a reference to the call with this id.
     *
     * @param callId the call id
     * @return the call for this id
     */
    VideoCall getOrCreateCall(int callId) {

        // The check and the put are separate steps, so concurrent first calls for one id can each
        // build a VideoCall. Returning calls.get gives whichever one is stored.
        if (!calls.containsKey(callId)) {
            if (SipStatus.isSipActive()) {
                DebugLog.log("VideoCallList", " getOrCreateCallById: adding call " + callId);
            }
            VideoCall call = new VideoCall();
            call.callId = callId;
            calls.put(callId, call);
        }

        return calls.get(callId);
    }
    
    /**
     * Retrieves an existing VideoCall with the given ID
     *
     * @param callId the call id
     * @return the call
     */
    VideoCall getCall(int callId) {
        return calls.get(callId);
    }

    /**
     * Returns a singleton instance of this class
     * 
     * @return an instance of this class.
     */
    static VideoCallList getInstance() {

        // The second null check inside the lock stops two threads that both saw null from each
        // creating a list.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VideoCallList();
                }
            }
        }

        return instance;
    }
}
