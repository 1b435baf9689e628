package valnorel;

/**
 * Listener that does callback on video events.
 */
public interface VideoManagerListener {

    /**
     * Sets the listener notified when video is shown or hidden.
     *
     * @param callback listener to notify
     */
    void setVideoListener(VideoCallListener callback);

    /**
     * Switches the camera between front and back.
     */
    void switchCamera();
}
