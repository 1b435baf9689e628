/*
 * Draws every video call's sources into one GLSurfaceView, and creates, replaces and removes those
 * sources per call. Each GL callback walks VideoCallList and forwards to the call's stream (camera
 * source) and renderer (library source). onSurfaceCreated sets shared GL state, sets ready and
 * then flushes VideoManager's pending tasks. addSource builds a source, sizes it to the view,
 * positions it, starts it and stores it on the call. removeSource stops a source and drops the
 * call from the list once it has neither source.
 */
package valnorel;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.valnorel.android.video.VideoCallSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoCallRenderer implements GLSurfaceView.Renderer {

    /**
     * Plain holder for a fixed display position; its values only reach setDisplayPosition.
     */
    class Vec3
    {
        private float pos_x;
        private float pos_y;
        private float pos_z;

        Vec3(float x, float y, float z)
        {
            pos_x = x;
            pos_y = y;
            pos_z = z;
        }

        float getPosX(){return pos_x;}
        float getPosY(){return pos_y;}
        float getPosZ(){return pos_z;}
    }

    /**
     * Display positions handed to new camera and library sources; the camera preview sits at a
     * smaller z than the library video.
     */
    private final Vec3 cameraOffset = new Vec3(0.6f, -0.65f, 25.f);
    private final Vec3 libraryOffset = new Vec3(0.f, -0.f, 100.f);

    private VideoCallSurfaceView surfaceView;
    private final Object renderLock = new Object();
    /**
     * Volatile because other threads can call isReady while the GL thread sets it.
     */
    private volatile boolean ready = false;

    /**
     * The view is kept for requestRender and for sizing new sources in addSource.
     */
    public VideoCallRenderer(VideoCallSurfaceView videoCallSurfaceView) {

        if (SipStatus.isSipAvailable())
            DebugLog.log("VideoCallRenderer", "VideoCallRenderer");
        surfaceView = videoCallSurfaceView;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        if (SipStatus.isSipAvailable())
            DebugLog.log("VideoCallRenderer", "onSurfaceCreated");
        synchronized(renderLock) {
            // With blending on and depth test off, later draws simply layer over earlier ones.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
            GLES20.glDisable(GLES20.GL_DITHER);
            GLES20.glClearColor(0.05f, 0.05f, 0.05f, 1.f);

            // A newly created surface comes with a fresh GL context, so each call's sources are
            // told to set up their GL objects again; a missing source is only logged.
            for (VideoCall videoCall: VideoCallList.getInstance().getCalls()) {
                if (videoCall.stream != null)
                    videoCall.stream.onSurfaceCreated2();
                else if (SipStatus.isSipAvailable())
                    DebugLog.log("VideoCallRenderer", "onSurfaceCreated: videoCall.captureSource == NULL: " + videoCall.callId);
                if (videoCall.renderer != null)
                    videoCall.renderer.onSurfaceCreated2();
                else if (SipStatus.isSipAvailable())
                    DebugLog.log("VideoCallRenderer", "onSurfaceCreated: videoCall.renderSource == NULL: " + videoCall.callId);
            }

            // ready is set before flushPendingTasks, so tasks run by the flush already see the
            // renderer as ready.
            ready = true;
            VideoManager.getInstance().flushPendingTasks();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (SipStatus.isSipAvailable())
            DebugLog.log("VideoCallRenderer", "onSurfaceChanged: width: " + width + ", height: " + height);
        GLES20.glViewport(0, 0, width, height);
        // Each source also gets the new view size so it can adapt its own drawing.
        for (VideoCall videoCall: VideoCallList.getInstance().getCalls()) {
            if (videoCall.stream != null)
                videoCall.stream.onSurfaceChanged2(width, height);
            if (videoCall.renderer != null)
                videoCall.renderer.onSurfaceChanged2(width, height);
        }

    }

    @Override
    public void onDrawFrame(GL10 gl) {

        if (SipStatus.isSipActive())
            DebugLog.log("VideoCallRenderer", "onDrawFrame");

        // Clears to the near-black colour set in onSurfaceCreated before any source draws.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        for (VideoCall videoCall: VideoCallList.getInstance().getCalls()) {
            if (SipStatus.isSipActive())
                DebugLog.log("VideoCallRenderer", "onDrawFrame: callId: " + videoCall.callId);
            // The library source draws before the camera source, so with depth test off the camera
            // preview lands on top.
            if (videoCall.renderer != null)
                videoCall.renderer.onDrawFrame2();
            if (videoCall.stream != null)
                videoCall.stream.onDrawFrame2();
        }

        GLES20.glFlush();
    }

    public void requestRender() {
        surfaceView.requestRender();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Replaces any existing source of the same kind. An old camera stream is stopped, unregistered
     * from the VideoManager renderer and call.ready is reset; an old library renderer is stopped
     * and mirrored is reset. Unknown types are only logged.
     */
    public void addSource(VideoCall call, int width, int height, float fps, VideoSource.SourceType sourceType) {

        if (SipStatus.isSipAvailable())
            DebugLog.log("VideoCallRenderer", "addSource: callId: " + call.callId + ", width: " + width+ ", height: " + height+ ", fps: " + fps + ", type: " + sourceType.toString());

        if (VideoSource.SourceType.SOURCE_CAMERA == sourceType) {

            if (call.stream != null) {
                if (SipStatus.isSipAvailable())
                    DebugLog.log("VideoCallRenderer", "AddCamera called with camera already opened");
                call.stream.stop();
                VideoManager.getInstance().getRenderer().unregisterSource(call.stream);
                call.stream = null;
                call.ready = false;
            }

            // Set-up order is size to the view, position, source parameters, call, then start; the
            // source is stored on the call and registered only after it has started.
            VideoCameraSource cameraSource = new VideoCameraSource(this, VideoManager.getInstance().getRenderer());

            cameraSource.onSurfaceChanged2(surfaceView.getWidth(), surfaceView.getHeight());
            cameraSource.setDisplayPosition(cameraOffset.getPosX(), cameraOffset.getPosY(), cameraOffset.getPosZ());
            cameraSource.setSourceParams(width, height, fps, 0);
            cameraSource.setCall(call);
            cameraSource.start();
            call.stream = cameraSource;
            VideoManager.getInstance().getRenderer().registerSource(call.stream);
        }
        else if (VideoSource.SourceType.SOURCE_LIBRARY == sourceType) {

            if (call.renderer != null) {
                if (SipStatus.isSipAvailable())
                    DebugLog.log("VideoCallRenderer", "AddCamera called with rendersource already opened");
                (call.renderer).stop();
                (call.renderer) = null;
                call.mirrored = false;
            }

            // Library sources are only stored on the call, with no registration with the
            // VideoManager renderer.
            VideoLibrarySource renderSource = new VideoLibrarySource(this);

            renderSource.onSurfaceChanged2(surfaceView.getWidth(), surfaceView.getHeight());
            renderSource.setDisplayPosition(libraryOffset.getPosX(), libraryOffset.getPosY(), libraryOffset.getPosZ());
            renderSource.setSourceParams(width, height, fps, 0);
            renderSource.setCall(call);
            renderSource.start();
            call.renderer = renderSource;
        }
        else
            DebugLog.log("VideoCallRenderer", "addSource: Unknown source requested: " + sourceType.toString());
    }

    /**
     * Stops and clears the requested kind of source. The call stays in VideoCallList while its
     * other source remains, e.g. removing the camera of a call that still shows library video
     * keeps the call.
     */
    public void removeSource(VideoCall call, VideoSource.SourceType sourceType) {

        if (SipStatus.isSipAvailable())
            DebugLog.log("VideoCallRenderer", "removeSource: callId: " + call.callId + ", type: " + sourceType.name());
        if (VideoSource.SourceType.SOURCE_CAMERA == sourceType) {
            if (call.stream != null)
                call.stream.stop();
            VideoManager.getInstance().getRenderer().unregisterSource(call.stream);
            call.stream = null;
        }
        else if (VideoSource.SourceType.SOURCE_LIBRARY == sourceType) {
            if (call.renderer != null)
                (call.renderer).stop();
            (call.renderer) = null;
        }
        if (call.stream == null && call.renderer == null) {
            if (SipStatus.isSipAvailable())
                DebugLog.log("VideoCallRenderer", "Removing call " + call.callId + " from callMap");
            VideoCallList.getInstance().removeCall(call);
        }
    }
}
