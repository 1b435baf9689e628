package valnorel;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * The remote picture of a video call. The engine hands in I420 frames (onNewFrameReceived, on
 * its own thread); the GL thread uploads the three planes as luminance textures and draws them
 * with a YUV to RGB shader, keeping the frame's aspect within the display area.
 */
class VideoLibrarySource extends VideoSource {

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTexCoord = aTexCoord;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D sY;\n" +
            "uniform sampler2D sU;\n" +
            "uniform sampler2D sV;\n" +
            "void main() {\n" +
            "  float y = texture2D(sY, vTexCoord).r;\n" +
            "  float u = texture2D(sU, vTexCoord).r - 0.5;\n" +
            "  float v = texture2D(sV, vTexCoord).r - 0.5;\n" +
            "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n" +
            "}\n";

    /** Image rows run top-down, so t = 0 is the top of the quad. */
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private int program;
    private final int[] planeTextures = new int[3];
    private byte[] planeY;
    private byte[] planeU;
    private byte[] planeV;

    VideoLibrarySource(VideoCallRenderer renderer) {
        super(renderer);
        this.sourceType = SourceType.SOURCE_LIBRARY;
    }

    void start() {
        started = true;
    }

    void stop() {
        started = false;
    }

    /**
     * Copies the planes, dropping any padding beyond each row's width, and asks for a redraw.
     */
    void onNewFrameReceived(int width, int height, byte[] y, byte[] u, byte[] v,
                            int yLinesize, int uLinesize, int vLinesize) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        synchronized (this) {
            planeY = copyPlane(y, yLinesize, width, height);
            planeU = copyPlane(u, uLinesize, chromaWidth, chromaHeight);
            planeV = copyPlane(v, vLinesize, chromaWidth, chromaHeight);
            frameWidth = width;
            frameHeight = height;
            sourceReady = true;
        }
        onFrameAvailable(null);
    }

    private static byte[] copyPlane(byte[] source, int linesize, int width, int height) {
        if (linesize == width) {
            return source.clone();
        }
        byte[] plane = new byte[width * height];
        for (int row = 0; row < height; row++) {
            System.arraycopy(source, row * linesize, plane, row * width, width);
        }
        return plane;
    }

    @Override
    public void onSurfaceCreated2() {
        super.onSurfaceCreated2();
        program = loadShader2(VERTEX_SHADER, FRAGMENT_SHADER);
        GLES20.glGenTextures(3, planeTextures, 0);
        for (int texture : planeTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        textureBuffer = createFloatBuffer(TEX_COORDS);
        checkGlError("library textures");
    }

    void onDrawFrame2() {
        if (!started || program == 0) {
            return;
        }
        int width;
        int height;
        synchronized (this) {
            if (!sourceReady) {
                return;
            }
            width = frameWidth;
            height = frameHeight;
            if (frameAvailable) {
                upload(0, planeY, width, height);
                upload(1, planeU, (width + 1) / 2, (height + 1) / 2);
                upload(2, planeV, (width + 1) / 2, (height + 1) / 2);
                frameAvailable = false;
            }
        }
        vertexBuffer = createFloatBuffer(displayQuad(width, height));

        GLES20.glUseProgram(program);
        int positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        String[] samplers = {"sY", "sU", "sV"};
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planeTextures[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, samplers[i]), i);
        }
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        checkGlError("draw library");
    }

    private void upload(int index, byte[] plane, int width, int height) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + index);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planeTextures[index]);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(plane));
    }

    /**
     * The frame keeps its aspect and fits within displayMaxPercentage of the surface, centred on
     * the display position (clip-space coordinates).
     */
    private float[] displayQuad(int width, int height) {
        if (width <= 0 || height <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        }
        float scale = displayMaxPercentage / 100f * Math.min(surfaceWidth / (float) width, surfaceHeight / (float) height);
        float halfW = width * scale / surfaceWidth;
        float halfH = height * scale / surfaceHeight;
        return new float[]{
                displayCenterX - halfW, displayCenterY - halfH,
                displayCenterX + halfW, displayCenterY - halfH,
                displayCenterX - halfW, displayCenterY + halfH,
                displayCenterX + halfW, displayCenterY + halfH};
    }
}
