package valnorel;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The own camera picture of a video call. It draws the shared camera texture of CameraFrameSource
 * as the small preview, and renders each new camera frame at the call's outgoing size into an
 * offscreen buffer, converts it to I420 and sends it to the engine's video thread. Runs on the GL
 * thread except onFrameAvailable.
 */
class VideoCameraSource extends VideoSource {

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTexCoord = (uTexMatrix * vec4(aTexCoord, 0.0, 1.0)).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
            "}\n";

    /** The whole clip space, as two triangles in strip order. */
    private static final float[] FULL_QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private final CameraFrameSource frameSource;
    private final float[] texMatrix = new float[16];
    private int program;
    private int[] frameBuffer;
    private int[] frameTexture;
    private int bufferWidth;
    private int bufferHeight;
    private ByteBuffer pixels;

    VideoCameraSource(VideoCallRenderer renderer, CameraFrameSource frameSource) {
        super(renderer);
        this.frameSource = frameSource;
        this.sourceType = SourceType.SOURCE_CAMERA;
    }

    void start() {
        started = true;
    }

    /**
     * Stops drawing and sending and frees the offscreen buffer.
     */
    void stop() {
        started = false;
        releaseFrameBuffer();
    }

    @Override
    public void onSurfaceCreated2() {
        super.onSurfaceCreated2();
        program = loadShader2(VERTEX_SHADER, FRAGMENT_SHADER);
        // The old context's buffer is gone with it.
        frameBuffer = null;
        frameTexture = null;
    }

    void onDrawFrame2() {
        SurfaceTexture texture = frameSource.getSurfaceTexture();
        int[] textureIds = frameSource.getTextureIds();
        if (!started || program == 0 || texture == null || textureIds == null) {
            return;
        }
        boolean newFrame;
        synchronized (this) {
            newFrame = frameAvailable;
            frameAvailable = false;
        }
        if (newFrame) {
            try {
                texture.updateTexImage();
            } catch (RuntimeException e) {
                // The texture belongs to a released camera; nothing to draw.
                return;
            }
        }
        texture.getTransformMatrix(texMatrix);
        float[] texCoords = rotatedTexCoords();

        if (newFrame && call != null) {
            textureBuffer = createFloatBuffer(unmirroredTexCoords(texCoords));
            sendFrame(textureIds[0]);
        }
        textureBuffer = createFloatBuffer(texCoords);

        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        draw(textureIds[0], createFloatBuffer(displayQuad()));
    }

    private void draw(int textureId, FloatBuffer positions) {
        GLES20.glUseProgram(program);
        int positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        checkGlError("draw camera");
    }

    /**
     * Renders the frame at the outgoing size, reads it back and hands it to the engine as I420.
     */
    private void sendFrame(int textureId) {
        int width = call.outgoingFrame.width;
        int height = call.outgoingFrame.height;
        long threadId = call.outgoingFrame.threadId;
        if (width <= 0 || height <= 0 || threadId == 0) {
            return;
        }
        ensureFrameBuffer(width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, width, height);
        draw(textureId, createFloatBuffer(FULL_QUAD));
        pixels.rewind();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        byte[] frame = toI420(pixels, width, height);
        try {
            VoipVideoProxy.getInstance().videoSendFrame2(threadId, frame, frame.length);
        } catch (AccountException3 e) {
            DebugLog.log("VideoCameraSource", "videoSendFrame failed " + e.getMessage());
        }
    }

    private void ensureFrameBuffer(int width, int height) {
        if (frameBuffer != null && width == bufferWidth && height == bufferHeight) {
            return;
        }
        releaseFrameBuffer();
        frameTexture = new int[1];
        GLES20.glGenTextures(1, frameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        frameBuffer = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        bufferWidth = width;
        bufferHeight = height;
        pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        checkGlError("frame buffer");
    }

    private void releaseFrameBuffer() {
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            GLES20.glDeleteTextures(1, frameTexture, 0);
            frameBuffer = null;
            frameTexture = null;
        }
    }

    /**
     * RGBA rows come bottom-up from glReadPixels; the I420 planes are written top-down, with U
     * and V from every second pixel of every second row (BT.601).
     */
    private static byte[] toI420(ByteBuffer rgba, int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        byte[] out = new byte[width * height + 2 * chromaWidth * chromaHeight];
        int uOffset = width * height;
        int vOffset = uOffset + chromaWidth * chromaHeight;
        for (int row = 0; row < height; row++) {
            int source = (height - 1 - row) * width * 4;
            for (int col = 0; col < width; col++) {
                int r = rgba.get(source + col * 4) & 0xff;
                int g = rgba.get(source + col * 4 + 1) & 0xff;
                int b = rgba.get(source + col * 4 + 2) & 0xff;
                out[row * width + col] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((row & 1) == 0 && (col & 1) == 0) {
                    int chroma = (row / 2) * chromaWidth + col / 2;
                    out[uOffset + chroma] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[vOffset + chroma] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    /**
     * Texture coordinates turned by the camera's mounting angle, and mirrored for the front camera
     * so the preview looks like a mirror.
     */
    private float[] rotatedTexCoords() {
        float[] corners = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
        int turns = (frameSource.getOrientation() / 90) % 4;
        float[] result = new float[8];
        for (int i = 0; i < 4; i++) {
            float s = corners[i * 2];
            float t = corners[i * 2 + 1];
            for (int k = 0; k < turns; k++) {
                float previous = s;
                s = t;
                t = 1f - previous;
            }
            if (frameSource.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                s = 1f - s;
            }
            result[i * 2] = s;
            result[i * 2 + 1] = t;
        }
        return result;
    }

    /**
     * The given texture coordinates without the front camera's mirroring, for the outgoing frame.
     */
    private float[] unmirroredTexCoords(float[] coords) {
        float[] result = coords.clone();
        if (frameSource.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            for (int i = 0; i < result.length; i += 2) {
                result[i] = 1f - result[i];
            }
        }
        return result;
    }

    /**
     * The preview keeps the camera's aspect and fits within displayMaxPercentage of the surface,
     * centred on the display position (clip-space coordinates).
     */
    private float[] displayQuad() {
        float frameW = frameSource.width > 0 ? frameSource.width : sourceWidth;
        float frameH = frameSource.height > 0 ? frameSource.height : sourceHeight;
        if (frameW <= 0 || frameH <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return FULL_QUAD;
        }
        float scale = displayMaxPercentage / 100f * Math.min(surfaceWidth / frameW, surfaceHeight / frameH);
        float halfW = frameW * scale / surfaceWidth;
        float halfH = frameH * scale / surfaceHeight;
        return new float[]{
                displayCenterX - halfW, displayCenterY - halfH,
                displayCenterX + halfW, displayCenterY - halfH,
                displayCenterX - halfW, displayCenterY + halfH,
                displayCenterX + halfW, displayCenterY + halfH};
    }
}
