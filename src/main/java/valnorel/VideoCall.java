package valnorel;

/**
 * Represents a Video Call.
 * This object holds the Video details for a call
 * 
 */
public class VideoCall {

    /**
     * The Class VideoFrame which holds needed metadata
     * about the video frame(e.g. rotation, size)
     */
    class VideoFrame {
        
        /** The rotation of the video frame. */
        public int rotation = 0;
        
        /** The scale of the video frame. */
        public float scale = 0;
        
        /** The height of the video frame. */
        public int height = 0;
        
        /** The timestamp of the frame */
        public long timestamp = 0;
        
        /** The width of the video frame. */
        public int width = 0;
        
        /** The frame rate of the video. */
        public float fps = 0;
        
        /** The engine's video thread the frames belong to. */
        public long threadId = 0;
        
        /** The video codec of the frames. */
        public int codec = 0;
        
        /**
         * Checks if is valid.
         *
         * @return true, if scale, width and height are all non-zero
         */
        public boolean isValid() {
            // Fields start at zero, so a frame whose scale, width or height has never been set
            // counts as invalid. Rotation and timestamp do not affect validity, and a negative
            // value still passes the check.
            return scale != 0 && width != 0 && height != 0;
        }
    }
    
    /** The call id. */
    public int callId = 0;

    /** A flag to know when this call is ready. */
    boolean ready = false;
    
    /** The incoming Video Frame data. */
    VideoFrame incomingFrame = new VideoFrame();
    
    /** The outgoing video frame data. */
    VideoFrame outgoingFrame = new VideoFrame();
    
    /** The camera source. */
    VideoCameraSource stream;
    
    /** The renderer source. */
    VideoLibrarySource renderer;
    
    /** A flag to know when the video call is mirrored. */
    boolean mirrored = false;
}
