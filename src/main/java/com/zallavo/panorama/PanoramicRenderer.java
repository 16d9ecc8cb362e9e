/*
 * GLSurfaceView renderer that feeds a MediaPlayer into an external OES texture and draws it on a
 * unit sphere built once in the constructor. onSurfaceCreated makes the program, texture,
 * SurfaceTexture and Surface, and hands the Surface to any player already set. setPlayer does the
 * same when the surface already exists, so the two may be called in either order. The frame
 * callback only sets a flag under the instance lock, and onDrawFrame latches the new frame and
 * builds the view from the volatile angle fields.
 */
package com.zallavo.panorama;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the frames of a 360-degree video on the inside of a sphere, seen from its centre. The
 * view turns with the sensor values, the device roll (poleAngle) and the finger drags
 * (touchAngleX/Y, in degrees).
 */
public class PanoramicRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * 32 latitude bands by 64 longitude slices, each cell drawn as two triangles of 6 vertices,
     * which gives 12288 vertices in all.
     */
    private static final int ROWS = 32;
    private static final int COLUMNS = 64;
    private static final String VERTEX_SHADER = "uniform mat4 uMvp;\nattribute vec4 aPos;\nattribute vec2 aTex;\n"
            + "varying vec2 vTex;\nvoid main() {\n  gl_Position = uMvp * aPos;\n  vTex = aTex;\n}\n";
    /**
     * Frames from a SurfaceTexture are sampled through samplerExternalOES, which needs this
     * extension line at the top of the fragment shader.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nuniform samplerExternalOES uTex;\nvarying vec2 vTex;\n"
            + "void main() {\n  gl_FragColor = texture2D(uTex, vTex);\n}\n";

    /**
     * Both sets of angle fields are summed in onDrawFrame; volatile lets the GL thread see writes
     * from other threads without locking.
     */
    public volatile float poleAngle;
    public volatile float touchAngleX;
    public volatile float touchAngleY;
    /** The roll and the drags again, under the names TextureViewMobile uses (yaw turns like X, pitch like Y). */
    public volatile float deviceRoll;
    public volatile float touchYaw;
    public volatile float touchPitch;

    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;
    private final int vertexCount;
    private final float[] projection = new float[16];
    private final float[] view = new float[16];
    private final float[] mvp = new float[16];
    private volatile boolean sensorMode;
    private volatile float sensorX;
    private volatile float sensorY;
    private volatile float sensorZ;
    private MediaPlayer player;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int program;
    /**
     * Guarded by the instance lock: onFrameAvailable sets it on the SurfaceTexture callback
     * thread, and onDrawFrame clears it on the GL thread.
     */
    private boolean frameAvailable;

    public PanoramicRenderer(Context context) {
        vertexCount = ROWS * COLUMNS * 6;
        // glVertexAttribPointer reads from direct buffers in native byte order: 3 floats of 4
        // bytes for each position and 2 for each texture coordinate.
        vertices = ByteBuffer.allocateDirect(vertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoords = ByteBuffer.allocateDirect(vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                int[][] corners = {{r, c}, {r + 1, c}, {r, c + 1}, {r, c + 1}, {r + 1, c}, {r + 1, c + 1}};
                for (int[] p : corners) {
                    // Latitude runs from 0 to pi from pole to pole and longitude from 0 to 2pi,
                    // with y pointing up. Row 16, column 0 gives lat pi/2 and lon 0, which is the
                    // point (1, 0, 0). Texture u follows the column and v the row, so the whole
                    // frame wraps the sphere once.
                    double lat = Math.PI * p[0] / ROWS;
                    double lon = 2 * Math.PI * p[1] / COLUMNS;
                    vertices.put((float) (Math.sin(lat) * Math.cos(lon))).put((float) Math.cos(lat))
                            .put((float) (Math.sin(lat) * Math.sin(lon)));
                    texCoords.put((float) p[1] / COLUMNS).put((float) p[0] / ROWS);
                }
            }
        }
        // The puts left each buffer's position at its end; resetting it to 0 makes the draw read
        // from the first vertex.
        vertices.position(0);
        texCoords.position(0);
    }

    /** The player whose frames are drawn; null detaches it. */
    public synchronized void setPlayer(MediaPlayer player) {
        this.player = player;
        if (player != null && surface != null) {
            player.setSurface(surface);
        }
    }

    public void setMediaPlayer(MediaPlayer player) {
        setPlayer(player);
    }

    public void setViewportSize(int width, int height) {
        // A 90 degree field of view with near 0.1 and far 10 sees the inside of the radius 1
        // sphere; a height of 0 falls back to ratio 1 so the ratio stays finite.
        Matrix.perspectiveM(projection, 0, 90f, height == 0 ? 1f : (float) width / height, 0.1f, 10f);
    }

    /** Turns the view by the sensor's angles (degrees) while sensor mode is on. */
    public void setSensorValues(float x, float y, float z) {
        sensorX = x;
        sensorY = y;
        sensorZ = z;
    }

    public void setGyroRotation(float x, float y, float z) {
        setSensorValues(x, y, z);
    }

    public void setGyroEnabled(boolean on) {
        setSensorMode(on);
    }

    public void setSensorMode(boolean on) {
        sensorMode = on;
    }

    /** The device's roll (degrees) and the gravity components the pitch follows. */
    public void setRotationValues(float pole, float gravityZ, float gravityX) {
        poleAngle = pole;
    }

    public void setGravityOrientation(float roll, float gravityZ, float gravityX) {
        setRotationValues(roll, gravityZ, gravityX);
        deviceRoll = roll;
    }

    public void setSurfaceSize(int width, int height) {
        setViewportSize(width, height);
    }

    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = buildProgram();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(textures[0]);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        setViewportSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            // updateTexImage must run on the GL thread with the context current, so the callback
            // only sets the flag and the frame is latched here.
            if (frameAvailable) {
                surfaceTexture.updateTexImage();
                frameAvailable = false;
            }
        }
        Matrix.setIdentityM(view, 0);
        // Rotations are roll about z, pitch about x, yaw about y, then sensor roll about z.
        // rotateM multiplies on the right, so the last one reaches the vertices first. With
        // touchAngleX 30, touchYaw 15 and sensor mode off, the yaw is 45 degrees.
        Matrix.rotateM(view, 0, poleAngle, 0f, 0f, 1f);
        Matrix.rotateM(view, 0, touchAngleY + touchPitch + (sensorMode ? sensorX : 0f), 1f, 0f, 0f);
        Matrix.rotateM(view, 0, touchAngleX + touchYaw + (sensorMode ? sensorY : 0f), 0f, 1f, 0f);
        Matrix.rotateM(view, 0, sensorMode ? sensorZ : 0f, 0f, 0f, 1f);
        Matrix.multiplyMM(mvp, 0, projection, 0, view, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mvp, 0);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 3, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        // There is no index buffer: each triangle has its own 3 vertices, and all 12288 are drawn
        // as plain triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture st) {
        frameAvailable = true;
    }

    private static int buildProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
