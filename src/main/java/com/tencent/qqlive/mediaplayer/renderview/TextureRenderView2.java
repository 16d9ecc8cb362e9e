/*
 * Hosts one ScaledTextureView inside a FrameLayout and runs a VRRenderMgr renderer on that view's
 * SurfaceTexture, so that decoded YUV frames can be drawn, rotated and shown in one of three
 * display modes. The SurfaceTexture listener creates the renderer when the surface appears, passes
 * size changes to it, and stops it when the surface is destroyed; registered callbacks are told
 * about each create and destroy. drawFrame can also create the renderer lazily, under the same
 * lock the listener uses, so only one renderer exists per surface. Callers pick a mode with
 * chooseDisplayView before drawing and call resetView to tear the surface down. resetView swaps in
 * a fresh inner view, and a config flag decides whether the old one is removed at once or kept
 * until the next chooseDisplayView.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.TaskExecutor;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.vr.VRRenderMgr;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(14)
public class TextureRenderView2 extends FrameLayout implements IVideoViewBase {
    /**
     * Random tag from the constructor that appears in every log line, so logs from different
     * instances can be told apart. It can be negative.
     */
    private int serialNo = 0;
    /**
     * Written on the UI thread by the listener and the view-swapping methods, and read from the
     * drawing thread, hence volatile.
     */
    private volatile boolean surfaceReady = false;
    /**
     * Set by chooseDisplayView and cleared by resetView. resetView swaps the inner view only while
     * this is true and the surface is ready.
     */
    private boolean displayChosen = false;
    private int displayViewId = 1;

    private List<IVideoViewCallBack> viewCallBacks;
    private Context appContext;
    private ScaledTextureView videoTextureView;
    /**
     * Previous inner view that resetView hid but did not remove, because reset_del_view was off.
     * The next chooseDisplayView or resetView removes it.
     */
    private ScaledTextureView staleView;
    private TextureView.SurfaceTextureListener  surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Logger.printLog("TVK_PlayerVideoView_Scroll_VR_360.java", 0, 40, "MediaPlayerMgr",
                    "TextureView surfaceCreate, NO: " + serialNo + ", w: " + width + ", h: " + height 
                    + ", pw: " + TextureRenderView2.this.getWidth() + ", ph: " + TextureRenderView2.this.getHeight());
            // Keep the latest texture so drawFrame can build a renderer on it if this one is later
            // cleared while the surface stays ready.
            surfaceTexture = surface;
            // Locks on the outer instance, the same monitor drawFrame uses for lazy creation, so
            // the two paths cannot both create a renderer.
            synchronized (TextureRenderView2.this) {
                surfaceReady = true;
                glRender = new VRRenderMgr(surfaceTexture, videoTextureView.getWidth(), videoTextureView.getHeight());
            }

            if (viewCallBacks != null) {
                for (IVideoViewCallBack callBack : viewCallBacks) {
                    if (callBack != null) {
                        // Callbacks get null rather than a surface object. They should fetch the
                        // render target through getRenderObject once the renderer exists.
                        callBack.onSurfaceCreated(null);
                    }
                }
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Logger.printLog("TVK_PlayerVideoView_Scroll_VR_360.java", 0, 40, "MediaPlayerMgr",
                    "TextureView surfaceDestoryed, NO: " + serialNo);
            // Cleared before the renderer is stopped, so drawFrame's lazy path no longer tries to
            // rebuild a renderer on the dying surface.
            surfaceReady = false;
            try {
                if (glRender != null) {
                    Logger.printLog("TVK_PlayerVideoView_Scroll_VR_360.java", 0, 40, "MediaPlayerMgr",
                            "onSurfaceTextureDestroyed, stop glrender, NO: " + serialNo);
                    glRender.stopRender();
                }
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr", e);
            }
            // Nulled even when stopRender threw, so later calls never reach a renderer that is
            // half stopped.
            glRender = null;
            if (viewCallBacks != null) {
                for (IVideoViewCallBack callBack : viewCallBacks) {
                    if (callBack != null) {
                        callBack.onSurfaceDestory(null);
                    }
                }
            }

            // Returning false tells TextureView not to release the SurfaceTexture itself, which
            // leaves the release to the code that holds it.
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                int height) {
            Logger.printLog("TVK_PlayerVideoView_Scroll_VR_360.java", 0, 40, "MediaPlayerMgr",
                    "TextureView onSurfaceTextureSizeChanged, NO: " + serialNo + ", w: " + width + ", h: " + height 
                            + ", pw: " + TextureRenderView2.this.getWidth() + ", ph: " + TextureRenderView2.this.getHeight());
            surfaceTexture =surface;
            if (glRender != null) {
                // Only the renderer is resized here. The listener does not touch the view's own
                // layout.
                glRender.setViewSize(width, height);
            }

        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            surfaceTexture = surface;
        }
    };

    private int reservedL = 0;
    private int reservedM = 0;
    private int reservedN = 0;
    private float zoomScale = 1.0f;
    private SurfaceTexture surfaceTexture;
    private Object renderObject;

    /**
     * Volatile because the drawing thread reads it without a lock, while the UI thread can null it
     * at any time. Readers copy it to a local first.
     */
    private volatile RenderSurfaceCallback glRender = null;

    @Override
    public void setDegree(int degree) {

    }

    public TextureRenderView2(Context context) {
        // Both the parent view and the inner views use the application context rather than the
        // passed one.
        super(context.getApplicationContext());
        appContext = context.getApplicationContext();
        serialNo = (new Random()).nextInt();

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams lpTargetView = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpTargetView.gravity = Gravity.CENTER;
        videoTextureView = new ScaledTextureView(appContext,true);
        videoTextureView.setSurfaceTextureListener(surfaceTextureListener);
        this.setLayoutParams(layoutParams);
        addView(videoTextureView, lpTargetView);


    }

    @Override
    public void setVREnable(boolean bEnable) {

    }

    @Override
    public void addViewCallBack(IVideoViewCallBack callBack) {
        if (viewCallBacks == null) {
            viewCallBacks = new CopyOnWriteArrayList<IVideoViewCallBack>();
        }
        // Adding the same callback twice is ignored, so each callback is notified once per event.
        if (viewCallBacks.contains(callBack) != true) {
            viewCallBacks.add(callBack);
        }

    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callBack) {
        if (viewCallBacks != null && viewCallBacks.contains(callBack) == true) {
            viewCallBacks.remove(callBack);
        }
    }

    @Override
    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    @Override
    public void chooseDisplayView(int viewID) throws Exception {
        Logger.printLog("TVK_PlayerVideoView_Scroll_VR_360.java", 0, 40, "MediaPlayerMgr",
                "chooseDisplayView, viewID: " + viewID + ", NO: " + serialNo 
                        + ", w: " + videoTextureView.getWidth() + ", h: " + videoTextureView.getHeight()
                                + ", pw: " + TextureRenderView2.this.getWidth() + ", ph: " + TextureRenderView2.this.getHeight());
        // With reset_del_view on, resetView has already removed the old view, so only the
        // reference is dropped. With it off, the view kept by resetView is detached here.
        if (MediaPlayerConfig.PlayerConfig.reset_del_view) {
            staleView = null;
        }
        else if (staleView != null){
            Logger.printLog("TVK_PlayerVideoView_Scroll_VR_360.java", 0, 10, "MediaPlayerMgr",
                    "chooseDisplayView, delete last view: " + viewID);
            removeView(staleView);
            staleView = null;
        }
        // Set before any size check. The flag stays true even when the method later throws.
        displayChosen = true;
        videoTextureView.setVisibility(View.VISIBLE);
        int w = videoTextureView.getWidth();
        int h = videoTextureView.getHeight();
        // A zero size means layout has not run yet, and a renderer built now would get a 0x0
        // viewport. For example, w=0 and h=1080 takes this branch and swaps in a new view.
        if (w <= 0 || h <= 0) {
            // The view has no size yet: replace it with a fresh one and request a new layout
            Logger.printLog("TVK_PlayerVideoView_Scroll_VR_360.java", 0, 10, "MediaPlayerMgr",
                    "chooseDisplayView, view size is error, w: " + w + ", h: " + h);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            // The listener is detached before removal so the old view's destroy event cannot clear
            // state for the replacement; the old view's renderer is stopped here instead.
            try {
                if (glRender != null) {
                    glRender.stopRender();
                }
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr", e);
            }
            glRender = null;
            videoTextureView.setSurfaceTextureListener(null);
            removeView(videoTextureView);
            videoTextureView = null;
            // The replacement has no surface yet. Readiness comes back only when its listener
            // fires onSurfaceTextureAvailable.
            surfaceReady = false;
            videoTextureView = new ScaledTextureView(appContext,true);
            videoTextureView.setSurfaceTextureListener(surfaceTextureListener);
            videoTextureView.setVisibility(View.VISIBLE);
            addView(videoTextureView, layoutParams);
            videoTextureView.requestLayout();
            // Mode 3 goes on and enables scrolling on the new view. Modes 1 and 2 throw after the
            // swap, so with w=0 and viewID 1 the caller gets an exception while the new view is
            // already attached.
            if (viewID != 3) {
                throw new Exception("chooseView failed, view size error");
            }
        }
        // Modes 1 and 2 are treated the same here: scrolling off. Mode 3 turns it on, and any
        // other id throws before displayViewId is changed.
        if (viewID == 1) {
            videoTextureView.setScrollEnabled(false);
        }
        else if (viewID == 2) {
            videoTextureView.setScrollEnabled(false);
        }
        else if (viewID == 3) {
            videoTextureView.setScrollEnabled(true);
        }
        else {
            throw new Exception("chooseView failed, not contain this view");
        }
        // The renderer is told about the change only after scrolling has been set. With no
        // renderer, nothing is notified.
        displayViewId = viewID;
        if (glRender != null) {
            glRender.onDisplayViewChanged();
        }

    }

    @Override
    public void setFixedSize(int w, int h) {
        Logger.printLog("TVK_PlayerVideoView_Scroll_VR_360.java", 0, 40, "MediaPlayerMgr",
                "setFixedSize, vW: " + w + ", vH: " + h + ", NO: " + serialNo);
        // Non-positive sizes are ignored entirely. For example, 0x720 leaves the previous video
        // size in place.
        if (w > 0 && h > 0) {
            videoTextureView.setVideoSize(w,h);
            videoTextureView.requestLayout();
        }

    }

    @Override
    public Object getRenderObject() {
        Object object = null;
        // Returns null until the surface is ready and a renderer exists. Callers that get null
        // need to ask again later.
        if (surfaceReady && glRender != null) {
            object = this.renderObject = glRender.getRenderObject();
            Logger.printLog("TVK_PlayerVideoView_Scroll_VR_360.java", 0, 40, "MediaPlayerMgr",
                    "getRenderObject, got it, " + this.renderObject);
        }
        return object;
    }

    @Override
    public void setXYaxis(int xyaxis) {

    }

    @Override
    public void setVrViewPattern(int value) {
        if (glRender != null) {
            glRender.setVrViewPattern(value);
        }
    }

    @Override
    public void setScaleParam(int reservedL, int reservedM, float zoomScale) {

    }

    @Override
    public void drawFrame(byte[] byData, byte[] byUData, byte[] byVData,
            int width, int height, int linesizeY, int linesizeUV, float xyaxis, boolean isContentView) throws Exception {
        // A single read of the volatile field, so a destroy on the UI thread cannot null the
        // renderer between the check and the draw.
        RenderSurfaceCallback render = glRender;
        // Lazy creation covers a surface that is still ready but has no renderer, for example
        // after resetView nulled it without a view swap.
        if (render == null && surfaceReady) {
            Logger.printLog("TVK_PlayerVideoView_Scroll_VR_360.java", 0, 40, "MediaPlayerMgr",
                    "-------------drawFrame, create glRender-------------, w: " + videoTextureView.getWidth()
                    + ", h: " + videoTextureView.getHeight()
                            + ", pw: " + TextureRenderView2.this.getWidth() + ", ph: " + TextureRenderView2.this.getHeight());
            int w = videoTextureView.getWidth();
            int h = videoTextureView.getHeight();
            // Without a size the frame is dropped. The view is asked on the main thread to lay out
            // again at full parent size, so a later frame can create the renderer.
            if (w <= 0 || h <= 0) {
                TaskExecutor.postToMainThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        Logger.printLog("TVK_PlayerVideoView_Scroll_VR_360.java", 0, 10, "MediaPlayerMgr",
                                "-------------drawFrame, request layout ");
                        ViewGroup.LayoutParams lp = videoTextureView.getLayoutParams();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        videoTextureView.setLayoutParams(lp);
                        videoTextureView.requestLayout();
                        videoTextureView.requestFocus();

                    }
                });
                Logger.printLog("TVK_PlayerVideoView_Scroll_VR_360.java", 0, 10, "MediaPlayerMgr",
                        "drawFrame, view size is error, w: " + w + ", h: " + h);
                return;
            }
            if (surfaceTexture != null) {
                // Double-checked: glRender and surfaceReady are read again under the lock shared
                // with onSurfaceTextureAvailable, so a renderer created meanwhile is reused rather
                // than replaced.
                synchronized (this) {
                    if (glRender == null && surfaceReady) {
                        glRender = new VRRenderMgr(surfaceTexture,w,h);
                    }
                    // Picks up whatever renderer now exists, even one made by the listener. It
                    // stays null only when the surface went away before the lock was taken.
                    render = glRender;
                }
            }
        }
        if (render != null) {
            render.drawYuvFrame(byData, byUData, byVData, width, height, linesizeY, linesizeUV, xyaxis, isContentView);
        }
    }

    @Override
    public void drawFrame(ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, int width, int height, int linesizeY, int linesizeUV, int pixFmt, float xyaxis, boolean isContentView) throws Exception {
        // Unlike the byte-array variant, this path never creates a renderer, so buffers are
        // dropped until one exists.
        RenderSurfaceCallback render = glRender;
        if (render != null) {
            render.drawYuvBuffer(yBuffer, uBuffer, vBuffer, width, height, linesizeY, linesizeUV, pixFmt, xyaxis, isContentView);
        }
    }

    @Override
    public int getViewWidth() {
        return videoTextureView.getWidth();
    }

    @Override
    public int getViewHeight() {
        return videoTextureView.getHeight();
    }

    @Override
    public void resetView() {
        // The current renderer is stopped in every case. Whether the view itself is replaced
        // depends on the state check below.
        try {
            if (glRender != null) {
                Logger.printLog("TVK_PlayerVideoView_Scroll_VR_360.java", 0, 40, "MediaPlayerMgr",
                        "resetView, stop glrender, NO: " + serialNo);
                glRender.stopRender();
            }
        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr", e);
        }
        // A view is swapped only after a full cycle of ready surface plus chosen display.
        // Otherwise only the renderer reference is dropped, and the existing surface can be reused
        // by drawFrame's lazy path.
        if (surfaceReady && displayChosen) {
            // Swap in a new texture view; the old one is hidden and either removed or kept as the stale view
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            surfaceReady = false;
            glRender = null;
            // Detaching the listener first means the old view's later destroy event cannot clear
            // surfaceReady or the renderer that belong to the new view.
            videoTextureView.setSurfaceTextureListener(null);
            ScaledTextureView newTarget = new ScaledTextureView(appContext,true);
            newTarget.setSurfaceTextureListener(surfaceTextureListener);
            newTarget.setVisibility(View.VISIBLE);
            newTarget.setOpaque(true);
            newTarget.setAlpha(1.0f);
            newTarget.setBackgroundColor(Color.BLACK);
            // The old view is made transparent and non-opaque, so the opaque black new view is
            // what shows while the old one may stay attached.
            videoTextureView.setOpaque(false);
            videoTextureView.setAlpha(0.0f);
            videoTextureView.setBackgroundColor(Color.BLACK);
            if (MediaPlayerConfig.PlayerConfig.reset_del_view) {
                removeView(videoTextureView);
                staleView = null;
            }
            else {
                // Only one stale view is kept: an earlier one is removed before the current view
                // takes its place.
                if (staleView != null){
                    removeView(staleView);
                }
                staleView = videoTextureView;
            }
            addView(newTarget, layoutParams);
            videoTextureView = newTarget;
        }
        else {
            glRender = null;
        }
        // Cleared on both branches, so the next resetView will not swap views until
        // chooseDisplayView runs again.
        displayChosen = false;
        Logger.printLog("TVK_PlayerVideoView_Scroll_VR_360.java", 0, 40, "MediaPlayerMgr",
                "resetView , NO: " + serialNo);
    }

    @Override
    public void doRotate(float x, float y, float z) {
        if (glRender != null) {
            glRender.doRotate(x, y, z);
        }
    }

    @Override
    public View getCurrentDisplayView()
    {
        return videoTextureView;
    }

    @Override
    public void setSubtitleString(String text) {
        
    }

    @Override
    public String getSeriableNO() {
        // Exposes the random log tag as text. Because the tag is a signed int, the string may
        // begin with a minus sign.
        return String.valueOf(serialNo);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The event goes to the inner view, and returning true consumes the whole gesture here,
        // whatever the inner view returned.
        videoTextureView.onTouchEvent(e);
        return true;
    }

    @Override
    public void setGypSensor(boolean enable) {
        if (glRender != null) {
            glRender.setGyroSensorEnabled(enable);
        }
    }
}
