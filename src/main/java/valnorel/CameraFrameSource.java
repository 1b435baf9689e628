/*
 * Owns one shared camera and the external OES texture it previews into, and passes each new
 * preview frame to every registered VideoCameraSource. Registering or unregistering a source leads
 * to updateCamera. That method closes the camera when no source is left, or otherwise recreates
 * the texture and reopens the camera at the largest frame size any source's call wants; after an
 * unregister it runs three seconds later from a Timer. The chosen preview size is kept in width,
 * height and rotation. Work on the GL texture needs a current GL context, and the source list is
 * guarded by this object's monitor.
 */
package valnorel;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

class CameraFrameSource implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Null while closed; openCamera sets it and closeCamera clears it.
     */
    private Camera camera;
    private SurfaceTexture previewTexture;
    private int[] textureIds;
    /**
     * Requested facing; openCamera overwrites it with the facing of the camera it actually opened.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int orientation = 0;

    /**
     * Set while a switchCamera thread is reopening the camera, so a second switch does not start
     * another thread.
     */
    private boolean restarting = false;
    private Timer restartTimer;
    /**
     * Guarded by this object's monitor; onFrameAvailable iterates it under the same lock so a
     * concurrent register or unregister cannot change it mid-loop.
     */
    private ArrayList<VideoCameraSource> sources = new ArrayList<>();

    /**
     * Preview size as chosen by applyPreviewSize, with the camera's own width and height swapped.
     */
    public int width;
    public int height;
    public int rotation;

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        synchronized(this) {
            for (VideoCameraSource vcs : sources)
                vcs.onFrameAvailable(texture);
        }
    }

    synchronized void registerSource(VideoCameraSource source) {
        sources.add(source);
        updateCamera();
    }

    /**
     * Builds a new texture on every call, so it needs a current GL context; an already open camera
     * is pointed at the new texture and restarted, and failures are ignored.
     */
    void startPreview() {
        createTexture();
        previewTexture.setOnFrameAvailableListener(this);
    	if (camera != null) {
            try {
                camera.setPreviewTexture(previewTexture);
                camera.startPreview();
            }
            catch (Exception ignore) {}
        }
    }

    /**
     * Only a source that is present leads to the delayed update; removing an unknown source does
     * nothing.
     */
    synchronized void unregisterSource(VideoCameraSource source) {
        if (sources.contains(source)) {
            sources.remove(source);
			/* start timer for closing camera completely - camera will be closed only in case we don't add any VideoCameraSource in 3 seconds */
            if (restartTimer != null) {
                // Cancelling an earlier timer means only the latest removal's three-second delay
                // counts; a registerSource within that delay also cancels it through updateCamera.
                restartTimer.cancel();
                restartTimer = null;
            }
            restartTimer = new Timer();
            restartTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread, so it takes the same monitor as
                    // registerSource and unregisterSource before reading the source list.
                    synchronized (CameraFrameSource.this) {
                        updateCamera();
                    }
                }
            }, 3000);
        }
    }

    SurfaceTexture getSurfaceTexture() {
        return previewTexture;
    }

    int[] getTextureIds() {
        return textureIds;
    }

    int getFacing() {
        return facing;
    }

    int getOrientation() {
        return orientation;
    }

    boolean isRestarting() {
        return restarting;
    }

    /**
     * Flips facing first, then reopens on a new thread using the stored width, height and
     * rotation; if a restart is already running, only facing changes and no new thread starts.
     */
    void switchCamera() {
        if (Camera.CameraInfo.CAMERA_FACING_FRONT == facing)
            facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        else
            facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (restarting == false) {
            restarting = true;
            new Thread() {
                public void run() {
                    closeCamera();
                    openCamera(width, height, rotation);
                    restarting = false;
                }
            }.start();
        }
    }

    void release() {
    	camera.stopPreview();
        previewTexture = null;
        GLES20.glDeleteTextures(1, textureIds, 0);
    }

    /**
     * Callers hold this object's monitor. A pending close timer is cancelled first so it cannot
     * later close a camera that sources are still using.
     */
    private void updateCamera() {
        if (restartTimer != null) {
            restartTimer.cancel();
            restartTimer = null;
        }
        int width = 0, height = 0;
        if (sources.isEmpty()) {
            closeCamera();
        }
        else {
            // Not on the close timer's path: its thread has no GL context.
            startPreview();
            // Takes a frame's size whenever its width or height beats the current pick, e.g. calls
            // at 320x240, 640x360 and then 480x480 end with 480x480, because 480 exceeds 360.
            for (VideoCameraSource vcs : sources) {
                if (vcs.call.outgoingFrame.width > width || vcs.call.outgoingFrame.height > height) {
                    width = vcs.call.outgoingFrame.width;
                    height = vcs.call.outgoingFrame.height;
                }
            }
            // The camera is reopened rather than reconfigured: closeCamera releases any open one,
            // and the rebuild always passes rotation 0.
            if (camera == null || this.width != width || this.height != height) {
                closeCamera();
                openCamera(width, height, 0);
            }
        }
    }

    /**
     * Picks the last camera whose facing matches; if none matches it falls back to id 0, and
     * facing becomes that camera's. An already open camera is only stopped and resized, and the
     * preview restarts only when a texture exists.
     */
    private synchronized void openCamera(int width, int height, int rotation) {
        if (camera == null) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                int numCams = Camera.getNumberOfCameras();
                int cameraId = 0;
                for (int i = 0; i < numCams; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == facing)
                        cameraId = i;
                }
                camera = Camera.open(cameraId);
                if (camera != null) {
                    Camera.getCameraInfo(cameraId, info);
                    facing = info.facing;
                    orientation = info.orientation;
                }
            }
            catch (RuntimeException ignore) {
                // Camera.open throws a RuntimeException when the camera is in use or unavailable,
                // and the camera then stays closed.
                camera = null;
            }
        }
        else
            camera.stopPreview();
        if (camera != null) {
            applyPreviewSize(width, height, rotation);
            if (previewTexture != null) {
                try {
                    camera.setPreviewTexture(previewTexture);
                    camera.startPreview();
                }
                catch (Exception ignore) {}
            }
        }
    }

    private void applyPreviewSize(int width, int height, int rotation) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> list_sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best_res = findBestPreviewSize(list_sizes, width, height);
        parameters.setPreviewSize(best_res.width, best_res.height);
        parameters.set("orientation", "portrait");
        camera.setParameters(parameters);
        // The chosen size is stored swapped, height into width, to match the portrait orientation
        // requested from the camera.
        this.width = best_res.height;
        this.height = best_res.width;
        this.rotation = rotation;
    }

    private synchronized void closeCamera() {
        try {
            // On a null camera stopPreview throws NullPointerException, which is caught, so
            // closing an already closed camera just leaves the field null.
            camera.stopPreview();
            camera.release();
        }
        catch (NullPointerException ignore) {}
        camera = null;
    }

    private void createTexture() {
        textureIds = new int[1];
        // SurfaceTexture needs an external OES texture, and external textures accept only
        // clamp-to-edge wrapping, hence these parameters.
        GLES20.glGenTextures(1, textureIds, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        previewTexture = new SurfaceTexture(textureIds[0]);
        previewTexture.setOnFrameAvailableListener(this);
    }

    /**
     * Runs three passes, each keeping the size whose height is closest to maxHeight. The first
     * accepts sizes within 0.10 of the target aspect and at most 2.5 times the target width, the
     * second drops the aspect rule, and the third drops both. For 640x480 (aspect 1.333),
     * 1920x1080 fails both checks, 1280x960 passes with a height gap of 480, and 640x480 passes
     * with gap 0 and wins.
     */
    static Camera.Size findBestPreviewSize(List<Camera.Size> list_sizes, int maxWidth, int maxHeight) {
        double ASPECT_TOLERANCE = 0.10D;
        double maxAspect = maxWidth / (double) maxHeight;
        Camera.Size best_res = null;

        if (null == list_sizes) {
            return null;
        }

        double minDiffHeight = Double.MAX_VALUE;
        for (Camera.Size s : list_sizes) {
                double aspect = s.width / (double) s.height;
                // With maxWidth 0 this ratio is infinite for every size, so only the third pass
                // can choose.
                if ((s.width / (double) maxWidth) > 2.5)
                    continue;
                if (Math.abs(aspect - maxAspect) > ASPECT_TOLERANCE)
                    continue;
                // Strict less-than keeps the earliest size on ties.
                if (Math.abs(s.height - maxHeight) < minDiffHeight) {
                    best_res = s;
                    minDiffHeight = Math.abs(s.height - maxHeight);
                }
        }
        if (null == best_res) {
            minDiffHeight = Double.MAX_VALUE;
            for (Camera.Size s : list_sizes) {
                    if ((s.width / (double) maxWidth) > 2.5)
                        continue;
                    if (Math.abs(s.height - maxHeight) < minDiffHeight) {
                        best_res = s;
                        minDiffHeight = Math.abs(s.height - maxHeight);
                    }
            }
        }
        if (null == best_res) {
            minDiffHeight = Double.MAX_VALUE;
            for (Camera.Size s : list_sizes) {
                    if (Math.abs(s.height - maxHeight) < minDiffHeight) {
                        best_res = s;
                        minDiffHeight = Math.abs(s.height - maxHeight);
                    }
            }
        }
        return best_res;
    }
}
