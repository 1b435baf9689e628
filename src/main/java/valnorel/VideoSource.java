/*
 * Base for a video feed drawn with OpenGL ES 2.0 from a SurfaceTexture. It records source, surface
 * and display parameters set by callers. Whenever the texture reports a new frame, it sets
 * frameAvailable and asks the renderer to draw. It also provides helpers that compile and link a
 * shader program, drain GL error flags and pack coordinates into native-order float buffers. Every
 * log line is gated on a SipStatus check: per-frame paths use isSipActive and setup paths use
 * isSipAvailable.
 */
package valnorel;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

abstract class VideoSource implements SurfaceTexture.OnFrameAvailableListener {
   public enum SourceType
   {
      SOURCE_CAMERA,
      SOURCE_LIBRARY,
      SOURCE_UNKNOWN
   }

   /**
    * Receives requestRender on every new frame; it is set only through the constructor.
    */
   private VideoCallRenderer renderer;
   protected VideoCall call;
   protected SourceType sourceType;

   protected int offsetX = 0;
   protected int offsetY = 0;
   protected int frameWidth = 0;
   protected int frameHeight = 0;

   protected float displayLeft = 0;
   protected float displayCenterX = 0;
   protected float displayCenterY = 0;
   protected float displayMaxPercentage = 0;

   protected boolean paused = false;
   protected float fps = 0;
   protected int sourceHeight = 0;
   protected int rotation = 0;
   protected int sourceWidth = 0;
   protected boolean sourceReady = false;
   protected boolean started = false;
   protected int surfaceHeight = 0;
   protected int surfaceWidth = 0;

   protected FloatBuffer vertexBuffer;
   protected FloatBuffer textureBuffer;

   protected int textureId;
   /**
    * Set by onFrameAvailable, which is synchronized on this instance; nothing shown here clears
    * it.
    */
   protected boolean frameAvailable = false;

   public VideoSource(VideoCallRenderer renderer) {
      super();
      this.renderer = renderer;
   }

   @Override
   public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
      if (SipStatus.isSipActive()) {
         DebugLog.log("VideoSource", "onFrameAvailable");
      }
      frameAvailable = true;
      renderer.requestRender();
   }

   public void setCall(VideoCall call) {
      if (SipStatus.isSipAvailable()) {
         DebugLog.log("VideoSource", "setCall: callId: " + call.callId);
      }
      this.call = call;
   }

   public void onSurfaceCreated2() {
      if (SipStatus.isSipAvailable()) {
         DebugLog.log("VideoSource", "onSurfaceCreated()");
      }
   }

   public void onSurfaceChanged2(int width, int height) {
      if (SipStatus.isSipAvailable()) {
         DebugLog.log("VideoSource", "onSurfaceChanged(): width: " + width + ", height: " + height);
      }
      // Updates the stored surface size; the same values leave the fields as they were.
      if (surfaceWidth != width || surfaceHeight != height) {
         surfaceWidth = width;
         surfaceHeight = height;
      }
   }

   public void setSourceParams(int width, int height, float fps, int rotation) {
      if (SipStatus.isSipAvailable()) {
         DebugLog.log("VideoSource", "setSourceParams: width: " + width + ", height; " + height + ", fps: " + fps + ", rotation: " + rotation);
      }
      this.sourceWidth = width;
      this.sourceHeight = height;
      this.fps = fps;
      this.rotation = rotation;
   }

   public void setDisplayPosition(float centerX, float centerY, float maxPercentage) {
      if (SipStatus.isSipAvailable()) {
         DebugLog.log("VideoSource", "setDisplayPosition: centerX: " + centerX + ", centerY; " + centerY + ", maxPercentage: " + maxPercentage);
      }
      // Accepts maxPercentage only in 0 to 100 inclusive. Outside that range all three values are
      // ignored, including the centre. For example, (0.5, 0.5, 150) leaves the previous position
      // and percentage in place.
      if ((0.0f <= maxPercentage) && (100.0f >= maxPercentage)) {
         this.displayCenterX = centerX;
         this.displayCenterY = centerY;
         this.displayMaxPercentage = maxPercentage;
      }
   }

   protected int loadShader2(String vshaderSource, String fshaderSource) {
      int vshader, fshader, program;
      int[] status;

      if (SipStatus.isSipActive()) {
         DebugLog.log("VideoSource","loadShader()");
      }
      vshader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
      checkGlError("glCreateShader: vshader");
      GLES20.glShaderSource(vshader, vshaderSource);
      checkGlError("glShaderSource: vshader");
      GLES20.glCompileShader(vshader);
      checkGlError("glCompileShader: vshader");
      status = new int[1];
      GLES20.glGetShaderiv(vshader, GLES20.GL_COMPILE_STATUS, status, 0);
      // A vertex shader that fails to compile is deleted and its handle set to 0. Later attach and
      // delete calls then act on 0 instead of a dead name, and GL ignores deleting shader 0.
      if (status[0] == 0) {
         DebugLog.log("VideoSource","Could not compile vshader");
         DebugLog.log("VideoSource","Could not compile vshader:" + GLES20.glGetShaderInfoLog(vshader));
         GLES20.glDeleteShader(vshader);
         vshader = 0;
      }
      fshader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
      checkGlError("glCreateShader: fshader");
      GLES20.glShaderSource(fshader, fshaderSource);
      checkGlError("glShaderSource: fshader");
      GLES20.glCompileShader(fshader);
      checkGlError("glCompileShader: fshader");
      GLES20.glGetShaderiv(fshader, GLES20.GL_COMPILE_STATUS, status, 0);
      if (status[0] == 0) {
         DebugLog.log("VideoSource","Could not compile fshader");
         DebugLog.log("VideoSource","Could not compile fshader:" + GLES20.glGetShaderInfoLog(fshader));
         GLES20.glDeleteShader(fshader);
         fshader = 0;
      }
      // Linking still runs when a shader failed. The handle from glCreateProgram is returned
      // without checking link status, so callers must verify it.
      program = GLES20.glCreateProgram();
      checkGlError("glCreateProgram");
      GLES20.glAttachShader(program, vshader);
      checkGlError("glAttachShader: vshader");
      GLES20.glAttachShader(program, fshader);
      checkGlError("glAttachShader: fshader");
      GLES20.glLinkProgram(program);
      checkGlError("glLinkProgram");
      // After linking, the program keeps its linked code, so detaching and deleting both shaders
      // here frees them without affecting the returned program.
      GLES20.glDetachShader(program, fshader);
      GLES20.glDetachShader(program, vshader);
      GLES20.glDeleteShader(fshader);
      GLES20.glDeleteShader(vshader);
      if (SipStatus.isSipAvailable()) {
         DebugLog.log("VideoSource","loadShader(): program: " + program);
      }
      return program;
   }

   protected void checkGlError(String op) {
      int error;

      // Each glGetError call returns and clears one pending error flag. Looping drains them all,
      // so later checks are not blamed for errors raised by this operation.
      while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
         DebugLog.log("VideoSource", op + ": glError " + error);
      }
   }

   FloatBuffer createFloatBuffer(float[] points) {
      FloatBuffer shaderBuffer;
      String pointsString = "";

      if (SipStatus.isSipAvailable()) {
         DebugLog.log("VideoSource","getShaderBuffer()");
      }
      if (SipStatus.isSipActive()) {
         // This logging path reads points[0] to points[7], so callers must pass at least eight
         // floats while isSipActive is true.
         for (int i = 0; i < 8; i++) {
            pointsString += " " + Float.toString(points[i]);
         }
         DebugLog.log("VideoSource", "points: " + pointsString);
      }
      // Allocates 4 bytes per float as a direct buffer in native byte order, which is the layout
      // GL reads client-side vertex data from. For example, 8 points take 32 bytes.
      shaderBuffer = ByteBuffer.allocateDirect(points.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      shaderBuffer.put(points);
      ((Buffer) shaderBuffer).position(0);
      return shaderBuffer;
   }
}
