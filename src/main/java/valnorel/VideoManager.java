/*
 * Turns video library events for each call id into camera and incoming sources on the GL renderer
 * of one registered view. Per-call state comes from VideoCallList and is changed under syncLock.
 * Source changes are posted to the view's GL thread, and they read the call's frame fields only
 * when they run. setVideoListener has to be called before the first onVideoStarted or
 * onVideoStopped, because both notify the listener unconditionally. getInstance builds the single
 * manager lazily, and building it pushes the configured video format and bitrate to the library.
 */
package valnorel;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.video.VideoCallSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Static Video Manager, responsible for connecting GLView, Camera and Video Library.
 *
 * Video library events add or remove camera and library sources on the renderer of the
 * registered {@link VideoCallSurfaceView}. Work is queued on the GL thread via
 * videoView.queueEvent(r); while the renderer is not ready, tasks are kept in a pending
 * list which is flushed once a ready view is registered.
 */
public class VideoManager implements VideoManagerListener {

    private static final String TAG = "VideoManager";

    /**
     * Singleton VideoManager instance
     */
    private static VideoManager instance = null;

    /**
     * Guards only the creation of instance in getInstance, while per-call state uses syncLock.
     */
    private static final Object lock = new Object();

    /**
     * Sync lock used by public methods to lock callManager
     */
    private final Object syncLock = new Object();

    /**
     * Pending GL tasks
     */
    private List<Action> pendingTasks = new ArrayList<Action>();

    /**
     * Interface for starting/stopping videos on UI components
     */
    private VideoCallListener videoListener;

    /**
     * Video Manager GLSurfaceView holder
     */
    private VideoCallSurfaceView videoView = null;

    /**
     * Camera frame source
     */
    private CameraFrameSource renderer;

    /**
     * Caches callId, frame representation and open GL contexts
     */
    private VideoCallList callManager;

    /**
     * Singleton private constructor
     */
    private VideoManager() {
        // Runs before any view exists. If the poll service is not running yet, the library gets
        // nothing here, and restartLibraryVideoSetup can push the settings later.
        libraryVideoSetup();
        renderer = new CameraFrameSource();
        callManager = VideoCallList.getInstance();
    }

    /**
     * Also called from inside syncLock in onVideoStarted; Java monitors are reentrant, so taking
     * syncLock again there does not block.
     */
    private void enqueueTask(Action task) {
        synchronized (syncLock) {
            pendingTasks.add(task);
        }
    }

    @Override
    public void switchCamera() {
        if (null != renderer) {
            renderer.switchCamera();
        }
    }

    /**
     * Saves the thread id and codec for the outgoing frame and overwrites its width, height and
     * fps from the current settings. It then starts or defers the camera source, and onVideoShow
     * is called in both cases.
     */
    public void onVideoStarted(int callId, long pThreadId, int codec) {
        if (SipStatus.isSipAvailable()) {
            // %08x prints the id as lowercase hex padded to eight digits, so 255 logs as 000000ff.
            DebugLog.log(TAG, " onVideoStarted: callId: " + String.valueOf(callId)
                    + ", pThreadId: " + String.format("%08x", pThreadId)
                    + ", codec: " + codec);
        }

        VideoCall call = callManager.getOrCreateCall(callId);

        synchronized (syncLock) {
            call.outgoingFrame.threadId = pThreadId;
            call.outgoingFrame.codec = codec;

            applyVideoSettings(call);

            if (isRendererReady()) {
                startOutgoingSource(call);
            } else {
                enqueueTask(new StartOutgoingSourceAction(call));
            }
        }

        videoListener.onVideoShow();
    }

    public void onVideoStopped(int callId, long pThreadId) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, " onVideoStopped: callId: " + String.valueOf(callId)
                    + ", pThreadId: " + String.format("%08x", pThreadId));
        }

        VideoCall call = callManager.getOrCreateCall(callId);

        // With no view there is no GL thread to post to. The camera stream is therefore
        // unregistered from the frame source and stopped directly. ready is reset so a later start
        // adds the source again, and the call is removed from the list when it has no incoming
        // renderer.
        if (videoView == null) {
            DebugLog.log(TAG, "onVideoStopped called with view==0!!");
            renderer.unregisterSource(call.stream);
            if (call.stream != null) {
                call.stream.stop();
                call.stream = null;
            }
            call.ready = false;
            if (call.renderer == null) {
                callManager.removeCall(call);
            }
        } else {
            // With a view, both removals are queued to the GL thread, and each stop method queues
            // at most once through its own flag.
            synchronized (syncLock) {
                stopOutgoingSource(call);
                stopIncomingSource(call);
            }
        }

        videoListener.onVideoHide();
    }

    /**
     * Stores the incoming video format and starts the incoming source.
     */
    public void onVideoFormatSelected(final int callId, final int dir,
                                      final int width, final int height, final float fps) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, " onVideoFormatSelected: callId: " + String.valueOf(callId)
                    + ", dir: " + String.valueOf(dir)
                    + ", width: " + String.valueOf(width)
                    + ", height: " + String.valueOf(height)
                    + ", fps: " + String.valueOf(fps));
        }


        // dir is only logged, so the size and fps always go to incomingFrame of the call, which is
        // created if missing.
        VideoCall call = callManager.getOrCreateCall(callId);

        synchronized (syncLock) {
            call.incomingFrame.width = width;
            call.incomingFrame.height = height;
            call.incomingFrame.fps = fps;
        }

        // Readiness is checked outside syncLock, and startIncomingSource checks it again through
        // canStartIncomingSource before queueing.
        if (isRendererReady()) {
            startIncomingSource(call);
        } else {
            enqueueTask(new StartIncomingSourceAction(call));
        }

    }

    public void onVideoFrameIYUV(int callId, long pThreadId, int width, int height,
                                 byte[] y, byte[] u, byte[] v, int y_linesize, int u_linesize, int v_linesize) {

        if (SipStatus.isSipActive()) {
            DebugLog.log(TAG, " onVideoFrameIYUVCbk: callId: " + String.valueOf(callId)
                    + ", pThread: " + String.format("%08x", pThreadId)
                    + ", width: " + String.valueOf(width)
                    + ", height: " + String.valueOf(height));
            DebugLog.log(TAG, " onVideoFrameIYUVCbk: y_linesize: " + String.valueOf(y_linesize)
                    + ", u_linesize: " + String.valueOf(u_linesize)
                    + ", v_linesize: " + String.valueOf(v_linesize));
        }

        // getCall does not create entries. A frame is dropped when no call is found or the call
        // has no incoming renderer.
        VideoCall call = callManager.getCall(callId);
        synchronized (syncLock) {
            if (call != null && call.renderer != null) {
                call.renderer.onNewFrameReceived(width, height, y, u, v, y_linesize, u_linesize, v_linesize);
            }
        }
    }

    public void restartLibraryVideoSetup() {
        libraryVideoSetup();
    }

    /**
     * Implements {@link VideoManagerListener} interface.
     */
    @Override
    public void setVideoListener(VideoCallListener callback) {
        videoListener = callback;
    }

    /**
     * Runs and clears the pending tasks once the renderer is ready.
     */
    void flushPendingTasks() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, " onRendererReady(), listSize - " + pendingTasks.size());
        }

        // Actions run in the order they were added. syncLock is held for the whole loop, so no
        // event can add a task mid-flush. The size logged above is read before the lock is taken.
        synchronized (syncLock) {
            for (Action action : pendingTasks) {
                action.execute();
            }
            pendingTasks.clear();
        }
    }

    /**
     * Queues adding the camera source of the call to the renderer on the GL thread.
     *
     * @param call Call
     */
    void startOutgoingSource(final VideoCall call) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, " startOutgoingSource: callId: " + call.callId);
        }

        // Queues the add only when the call has no stream yet or a stop was already requested
        // through ready. Renderer readiness is not checked here; onVideoStarted checks it before
        // calling.
        if (call.stream == null || call.ready) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, "enqueuing addCaptureSource, callId: " + call.callId);
            }

            videoView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The frame fields and videoView.renderer are read when the GL thread runs
                    // this, not when it is queued.
                    videoView.renderer.addSource(call, call.outgoingFrame.width,
                            call.outgoingFrame.height, call.outgoingFrame.fps,
                            VideoSource.SourceType.SOURCE_CAMERA);
                }
            });
        }
    }

    /**
     * Queues adding the library source of the call to the renderer on the GL thread.
     */
    void startIncomingSource(final VideoCall call) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, " startIncomingSource: callId: " + call.callId);
        }

        // Requires no active incoming source (renderer null or a stop already queued), a valid
        // incoming frame and a ready renderer. Otherwise nothing is queued and nothing is
        // deferred.
        if (canStartIncomingSource(call)) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log(TAG, "enqueuing addIncomingSource, callId: " + call.callId);
            }

            videoView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    videoView.renderer.addSource(call, call.incomingFrame.width,
                            call.incomingFrame.height, call.incomingFrame.fps,
                            VideoSource.SourceType.SOURCE_LIBRARY);
                }
            });
        }
    }

    /**
     * Registers a new surface view.
     *
     * @param glSurfaceView {@link VideoCallSurfaceView} MUST be non null.
     */
    public void registerView(final VideoCallSurfaceView glSurfaceView) {
        if (SipStatus.isSipAvailable()) {
            VideoCallSurfaceView oldSurfaceView = videoView;
            DebugLog.log(TAG, " registerView: oldViewId: " + (oldSurfaceView == null ? "null" : Integer.toString(oldSurfaceView.hashCode()))
                    + ", newViewId: " + (glSurfaceView == null ? "null" : Integer.toString(glSurfaceView.hashCode())));
        }

        // hook camera
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    renderer.startPreview();
                } catch (Exception e) {
                    //pass
                }
            }
        });

        videoView = glSurfaceView;

        // This class flushes deferred tasks only here. If the renderer is not ready yet, the tasks
        // stay pending until a later registerView finds it ready.
        if (isRendererReady()) {
            flushPendingTasks();
        }
    }

    /**
     * Queues releasing the camera frame source on the GL thread and drops the view, so a
     * new surface has to be registered via {@link #registerView(VideoCallSurfaceView)}
     */
    public void unregisterView() {
        if (SipStatus.isSipAvailable()) {
            VideoCallSurfaceView oldSurfaceView = videoView;
            DebugLog.log(TAG, " unregisterView: oldViewId: " + (oldSurfaceView == null ? "null" : Integer.toString(oldSurfaceView.hashCode())));
        }

        // The release is queued on the old view's GL thread. Once videoView is null,
        // isRendererReady answers false, so start events are deferred and onVideoStopped takes its
        // no-view branch.
        if (videoView != null) {
            videoView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        renderer.release();
                    } catch (Exception e) {
                        //pass
                    }
                }
            });
        }

        // Destroy strong reference to view
        videoView = null;
    }

    CameraFrameSource getRenderer() {
        return renderer;
    }

    void libraryVideoSetup() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, " libraryVideoSetup");
        }

        // Without the poll service the library is not configured at all. Otherwise the format list
        // is cleared and refilled with one entry from the current settings. An exception in any
        // step skips the remaining steps and is only logged.
        if (!PollEventsService.isRunning()) {
            return;
        }

        try {
            VoipVideoProxy.getInstance().clearVideoFormats2();
            VoipVideoProxy.getInstance().addVideoFormat2(
                    VideoSettings.getVideoWidth(),
                    VideoSettings.getVideoHeight(),
                    VideoSettings.getVideoFps()
            );
            VoipVideoProxy.getInstance().setVideoBitrate2(VideoSettings.getVideoBitrate());
        } catch (AccountException3 e) {
            DebugLog.log(TAG, "libraryVideoSetup - WrapperException " + e.getMessage());
        }
    }

    /**
     * Reads the preferences on every call, so a stored size index of 3 with fps "15.0" gives 640 x
     * 480 at 15.0.
     */
    private void applyVideoSettings(VideoCall call) {
        call.outgoingFrame.width = VideoSettings.getVideoWidth();
        call.outgoingFrame.height = VideoSettings.getVideoHeight();
        call.outgoingFrame.fps = VideoSettings.getVideoFps();
    }

    /**
     * Queues removing the camera source of the call on the GL thread, once.
     *
     * @param call Call
     */
    private void stopOutgoingSource(final VideoCall call) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, " stopOutgoingSource: callId: " + call.callId
                    + ", captureSource: " + (call.stream != null ? 1 : 0)
                    + ", captureStopRequested: " + call.ready);
        }

        // ready doubles as a stop-requested flag. Setting it before queueing means repeated stops
        // queue one removal, and it lets startOutgoingSource accept a new add.
        if (call.stream != null && !call.ready) {
            call.ready = true;
            videoView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    videoView.renderer.removeSource(call, VideoSource.SourceType.SOURCE_CAMERA);
                }
            });

        }
    }

    /**
     * Queues removing the library source of the call on the GL thread, once.
     *
     * @param call Call
     */
    private void stopIncomingSource(final VideoCall call) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG, " stopIncomingSource: callId: " + call.callId);

        }

        // mirrored is the once-only flag for the incoming source. hasNoIncomingOrIsStopped treats
        // it as stopped, so startIncomingSource may add the source again.
        if (call.renderer != null && !call.mirrored) {
            call.mirrored = true;
            videoView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    videoView.renderer.removeSource(call, VideoSource.SourceType.SOURCE_LIBRARY);
                }
            });
        }
    }

    private boolean canStartIncomingSource(VideoCall call) {
        return hasNoIncomingOrIsStopped(call) && call.incomingFrame.isValid() && isRendererReady();
    }

    private boolean hasNoIncomingOrIsStopped(VideoCall call) {
        return call.renderer == null || call.mirrored;
    }

    private boolean isRendererReady() {
        return videoView != null && videoView.renderer != null && videoView.renderer.isReady();
    }

    public static VideoManager getInstance(){
        // The unlocked check skips the lock once the manager exists. The second check under lock
        // keeps two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (lock){
                if (instance == null) {
                    instance = new VideoManager();
                }
            }
        }
        return instance;
    }
}
