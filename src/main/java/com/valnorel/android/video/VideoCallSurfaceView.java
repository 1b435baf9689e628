/*
 * A GLSurfaceView for video calls that sets up OpenGL ES 2.0 only when a new FeatureFlags instance
 * reports active; otherwise renderer stays null. Each surface callback calls into GLSurfaceView
 * only when a renderer exists. When a surface is created with a renderer, the view registers
 * itself with the VideoManager singleton, and every surfaceDestroyed unregisters it, renderer or
 * not. SipStatus checks gate all debug logging.
 */
package com.valnorel.android.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import valnorel.DebugLog;
import valnorel.FeatureFlags;
import valnorel.SipStatus;
import valnorel.VideoCallRenderer;
import valnorel.VideoManager;

public class VideoCallSurfaceView extends GLSurfaceView {

    public VideoCallRenderer renderer;

    public VideoCallSurfaceView(Context context, AttributeSet attrs) {
        // The attribute set is dropped, so a view inflated from XML is built exactly like one made
        // in code.
        this(context);
    }

    public VideoCallSurfaceView(Context context) {
        super(context);
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(VideoCallSurfaceView.class.getSimpleName(), "VideoCallSurfaceView");
        }

        // When the flag is inactive, setRenderer never runs, and the surface callbacks then skip
        // the GLSurfaceView calls that expect one.
        if (new FeatureFlags().isActive()) {

            // Create an OpenGL ES 2.0 context.
            setEGLContextClientVersion(2);

            // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
            // stencil buffer.
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);

            setPreserveEGLContextOnPause(true);
            // Set the Renderer for drawing on the GLSurfaceView

            renderer = new VideoCallRenderer(this);

            // setRenderer starts GLSurfaceView's GL thread, so it must come before setRenderMode,
            // which forwards to that thread.
            setRenderer(renderer);

            // Render the view only when there is a frame available
            this.setRenderMode(RENDERMODE_WHEN_DIRTY);

            if (SipStatus.isSipActive()) {
                // Checks for a GL error after every call and logs every call; this slows
                // rendering, so it applies only while SIP is active.
                this.setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);
            }

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (renderer != null) {
            super.surfaceCreated(holder);
        }
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(VideoCallSurfaceView.class.getSimpleName(), "surfaceCreated");
        }
        // The view is handed to VideoManager only once a surface exists. It is withdrawn again in
        // surfaceDestroyed. Without a renderer there is no GL thread for its queued event.
        if (renderer != null) {
            VideoManager.getInstance().registerView(this);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (renderer != null) {
            super.surfaceDestroyed(holder);
        }
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(VideoCallSurfaceView.class.getSimpleName(), "surfaceDestroyed");
        }
        // Unregistering does not depend on a renderer, unlike registering in surfaceCreated.
        VideoManager.getInstance().unregisterView();
    }

    /**
     * @see android.opengl.GLSurfaceView#surfaceChanged(android.view.SurfaceHolder, int, int, int)
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (renderer != null) {
            super.surfaceChanged(holder, format, w, h);
        }
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(VideoCallSurfaceView.class.getSimpleName(), "surfaceChanged: " + "w: " + w + ", h: " + h + ", format: " + format);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(VideoCallSurfaceView.class.getSimpleName(), "onDetachedFromWindow");
        }

        // The flag is read from a new FeatureFlags instance rather than from renderer, so
        // GLSurfaceView's detach handling follows the flag's current answer.
        if (new FeatureFlags().isActive()) {

            super.onDetachedFromWindow();

        }
    }

}
