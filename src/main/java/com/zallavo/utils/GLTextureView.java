/*
 * Runs a renderer on a thread of its own against the view's SurfaceTexture. The texture becoming
 * available starts a GLThread, size changes reach it through resize, and the texture being
 * destroyed makes it finish. Calls from other threads only set flags or queue events under the
 * GLThread's monitor and notify it. The thread waits on that monitor, takes one event or one frame
 * per pass, and calls the renderer outside the lock.
 */
package com.zallavo.utils;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that draws with OpenGL ES like GLSurfaceView: a GL thread of its own calls the
 * renderer, continuously (render mode 1) or on request (0), and stops drawing while paused.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "GLTextureView";
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    private GLSurfaceView.Renderer renderer;
    private GLThread glThread;
    /**
     * Read once, when the GL thread creates its context, so changing it later affects only a
     * thread started afterwards.
     */
    private int eglContextClientVersion = 2;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        eglContextClientVersion = version;
    }

    /**
     * Only consulted when the surface texture becomes available: with no renderer then, no thread
     * starts and nothing is drawn until the texture is made again.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    public synchronized void setRenderMode(int mode) {
        renderMode = mode;
        if (glThread != null) {
            // A thread waiting in when-dirty mode must recheck its wait condition, so switching to
            // continuous mode starts drawing at once.
            glThread.wake();
        }
    }

    public void requestRender() {
        GLThread t = glThread;
        if (t != null) {
            t.requestRender();
        }
    }

    /** Runs r on the GL thread, before the next frame. */
    public void queueEvent(Runnable r) {
        // Without a thread the runnable is dropped; queued ones run one per pass, all before the
        // next frame, and even while paused.
        GLThread t = glThread;
        if (t != null) {
            t.queue(r);
        }
    }

    public void onPause() {
        GLThread t = glThread;
        if (t != null) {
            // The thread keeps its context and only stops drawing; queued events still run while
            // paused.
            t.setPaused(true);
        }
    }

    public void onResume() {
        GLThread t = glThread;
        if (t != null) {
            // setPaused also requests a frame, so one is drawn on resume even in when-dirty mode.
            t.setPaused(false);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (renderer != null && glThread == null) {
            glThread = new GLThread(surface, width, height);
            glThread.start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        GLThread t = glThread;
        if (t != null) {
            t.resize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The field is cleared first so later calls find no thread; finish only flags the thread,
        // which frees its EGL objects itself, and this method does not wait for that.
        GLThread t = glThread;
        glThread = null;
        if (t != null) {
            t.finish();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private class GLThread extends Thread {

        private final SurfaceTexture surfaceTexture;
        private final ArrayList<Runnable> events = new ArrayList<>();
        private int width;
        private int height;
        /**
         * Starts true so onSurfaceChanged runs with the initial size before the first frame.
         */
        private boolean sizeChanged = true;
        private boolean paused;
        /**
         * Starts true so the first frame is drawn even in when-dirty mode.
         */
        private boolean renderRequested = true;
        private boolean done;

        GLThread(SurfaceTexture surfaceTexture, int width, int height) {
            super("GLTextureView");
            this.surfaceTexture = surfaceTexture;
            this.width = width;
            this.height = height;
        }

        synchronized void wake() {
            notifyAll();
        }

        synchronized void requestRender() {
            renderRequested = true;
            notifyAll();
        }

        synchronized void queue(Runnable r) {
            events.add(r);
            notifyAll();
        }

        synchronized void setPaused(boolean paused) {
            this.paused = paused;
            renderRequested = true;
            notifyAll();
        }

        synchronized void resize(int width, int height) {
            this.width = width;
            this.height = height;
            sizeChanged = true;
            renderRequested = true;
            notifyAll();
        }

        synchronized void finish() {
            done = true;
            notifyAll();
        }

        @Override
        public void run() {
            EGL10 egl;
            try {
                egl = (EGL10) EGLContext.getEGL();
            } catch (LinkageError e) {
                Log.e(TAG, "no EGL: " + e);
                return;
            }
            EGLDisplay display = null;
            EGLContext context = null;
            EGLSurface surface = null;
            try {
                display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                egl.eglInitialize(display, new int[2]);
                EGLConfig[] configs = new EGLConfig[1];
                // Takes the first config with 8-bit red, green and blue; that one config serves
                // the context, the surface and onSurfaceCreated.
                egl.eglChooseConfig(display, new int[] {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
                        EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE}, configs, 1, new int[1]);
                context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT,
                        new int[] {EGL_CONTEXT_CLIENT_VERSION, eglContextClientVersion, EGL10.EGL_NONE});
                surface = egl.eglCreateWindowSurface(display, configs[0], surfaceTexture, null);
                egl.eglMakeCurrent(display, surface, surface, context);
                GL10 gl = (GL10) context.getGL();
                // Called once per thread, so once per surface texture, with the context already
                // current.
                renderer.onSurfaceCreated(gl, configs[0]);
                while (true) {
                    Runnable event = null;
                    boolean resized;
                    int w, h;
                    synchronized (this) {
                        // Waits while nothing is asked: no finish, no event, and either paused or
                        // in when-dirty mode with no request pending; continuous and unpaused, it
                        // never waits.
                        while (!done && events.isEmpty()
                                && (paused || (renderMode == GLSurfaceView.RENDERMODE_WHEN_DIRTY && !renderRequested))) {
                            wait();
                        }
                        // Finishing wins over pending events, which are dropped.
                        if (done) {
                            break;
                        }
                        if (!events.isEmpty()) {
                            event = events.remove(0);
                            resized = false;
                        } else {
                            // Flags are taken and cleared under the lock; a resize arriving while
                            // this frame is drawn sets them again and is served next pass.
                            resized = sizeChanged;
                            sizeChanged = false;
                            renderRequested = false;
                        }
                        // Copied here so the renderer runs outside the lock and callers never
                        // block on a frame.
                        w = width;
                        h = height;
                    }
                    if (event != null) {
                        // Runs with the context current; a RuntimeException from it ends the
                        // thread through the catch below.
                        event.run();
                        continue;
                    }
                    if (resized) {
                        renderer.onSurfaceChanged(gl, w, h);
                    }
                    renderer.onDrawFrame(gl);
                    egl.eglSwapBuffers(display, surface);
                }
            } catch (InterruptedException e) {
                Log.w(TAG, "GL thread interrupted");
            } catch (RuntimeException e) {
                // Any RuntimeException from EGL calls, the renderer or an event ends the thread;
                // the finally still frees the surface and context.
                Log.e(TAG, "GL thread failed: " + e);
            } finally {
                if (display != null && surface != null) {
                    egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                    egl.eglDestroySurface(display, surface);
                }
                if (display != null && context != null) {
                    egl.eglDestroyContext(display, context);
                }
            }
        }
    }
}
