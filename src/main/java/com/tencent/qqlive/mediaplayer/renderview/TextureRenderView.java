/*
 * Hosts a video TextureView inside a FrameLayout and draws decoded frames onto its SurfaceTexture
 * through a lazily created GL renderer. The surface listener tracks when the texture exists, sets
 * surfaceReady, and forwards create and destroy events to the registered callbacks.
 * chooseDisplayView picks a render mode and drops any renderer, the next drawFrame builds a new
 * GLRenderManager once the surface is ready and the view has a positive size, and then replays the
 * cached rotation and scale values. resetView swaps in a fresh ScaledTextureView, so the callers
 * wait for a new surface before drawing again.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.TaskExecutor;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TextureRenderView extends FrameLayout implements IVideoViewBase{

    /**
     * Random serial of this instance, used to tag log lines and returned by getSeriableNO; it may
     * be negative.
     */
    private int viewNo = 0;
    private Context appContext;
    private ScaledTextureView displayView = null;
    /**
     * Previous display view that resetView kept (hidden) instead of removing; at most one is held,
     * and it is removed on the next reset or chooseDisplayView.
     */
    private ScaledTextureView retiredView = null;
    private SurfaceTexture surfaceTexture;
    private boolean surfaceReady = false;
    /**
     * Mode last accepted by chooseDisplayView: 1 and 2 turn GL render mode off, 3 turns it on.
     */
    private int displayViewId = 1;
    /**
     * Set by chooseDisplayView and cleared by resetView; resetView swaps the view only while this
     * is true.
     */
    private boolean displayChosen = false;
    private List<IVideoViewCallBack> callbacks;
    /**
     * Listener shared by every display view this class creates, so the state it writes always
     * tracks the current view's surface.
     */
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            surfaceReady = true;
            Logger.log("TVK_PlayerVideoView_Scroll.java", 0,40, "MediaPlayerMgr", "TextureView surfaceCreate, NO: " + viewNo + ", w: " + width + ", h: " + height + ", pw: " + getWidth() + ", ph: " + getHeight());
            surfaceTexture = surface;
            if(callbacks != null){
                for(IVideoViewCallBack callback : callbacks){
                    if(callback != null){
                        // Callbacks get null rather than a holder; they are expected to fetch the
                        // surface through getRenderObject.
                        callback.onSurfaceCreated(null);
                    }
                }
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Logger.log("TVK_PlayerVideoView_Scroll.java", 0,40, "MediaPlayerMgr", "TextureView surfaceDestoryed, NO: " + viewNo);
            surfaceReady = false;
            try {
                if (glRenderer != null) {
                    Logger.log("TVK_PlayerVideoView_Scroll.java", 0,40, "MediaPlayerMgr","onSurfaceTextureDestroyed, stop glrender, NO: " + viewNo);
                    // The renderer is bound to the surface being destroyed, so it is stopped and
                    // dropped; the next drawFrame builds a new one on the next available surface.
                    glRenderer.stop();
                }
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
            glRenderer = null;
            if(callbacks != null){
                for(IVideoViewCallBack callback : callbacks){
                    if(callback != null){
                        callback.onSurfaceDestory(null);
                    }
                }
            }
            // Returning false tells TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Logger.log("TVK_PlayerVideoView_Scroll.java", 0,40, "MediaPlayerMgr","TextureView onSurfaceTextureSizeChanged, NO: " + viewNo + ", w: " + width + ", h: " + height + ", pw: " + getWidth() + ", ph: " + getHeight());
            surfaceTexture = surface;
            if(glRenderer != null) {
                // Keeps the renderer's viewport in step with the texture size.
                glRenderer.setSurfaceSize(width, height);
            }
            //如果 textureview的尺寸改变了，需要重新设置出图模式
            try{
                if(displayViewId == 3 && glRenderer != null){
                    glRenderer.resetRenderMode();
                }
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            surfaceTexture = surface;
            if(displayView != null){
                // Runs on every frame update, so the scaled view always knows the current size of
                // this container.
                displayView.setParentSize(getWidth(),getHeight());
            }
        }
    };

    public TextureRenderView(Context context){
        // Both this layout and its child use the application context, so the view holds no
        // reference to an Activity.
        super(context.getApplicationContext());
        appContext = context.getApplicationContext();
        Random r = new Random();
        // Only used as an identifier; collisions between instances are possible but only affect
        // logs and the serial string.
        viewNo = r.nextInt();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // fllp sizes this container to fill its parent; ellp centres the child texture view
            // inside it.
            FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);//视频view的数据结构
            FrameLayout.LayoutParams ellp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);//视频view的数据结构

            ellp.gravity = Gravity.CENTER;
            this.setLayoutParams(fllp);
            //要添加到自己的Frame里
            displayView = new ScaledTextureView(appContext);

            displayView.setSurfaceTextureListener(surfaceListener);
            this.addView(displayView,ellp);
        }
    }

    @Override
    public void setVREnable(boolean enable) {

    }

    @Override
    public void addViewCallBack(IVideoViewCallBack callback) {
        if(callbacks == null){
            // CopyOnWriteArrayList lets a callback add or remove listeners while the surface
            // listener is iterating without a ConcurrentModificationException.
            callbacks = new CopyOnWriteArrayList<IVideoViewCallBack>();
        }
        // Duplicate registrations are ignored, so each callback is notified once per event.
        if(!callbacks.contains(callback)){
            callbacks.add(callback);
        }
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callback) {
        if(callbacks != null && callbacks.contains(callback)){
            callbacks.remove(callback);
        }
    }

    @Override
    public boolean isSurfaceReady() {
        // True from onSurfaceTextureAvailable until the surface is destroyed, or until the view is
        // replaced in resetView or chooseDisplayView.
        return surfaceReady;
    }

    //如果找不到故意抛出一个exception
    @Override
    public void chooseDisplayView(int viewID) throws Exception {
        Logger.log("TVK_PlayerVideoView_Scroll.java", 0,40, "MediaPlayerMgr",
                "chooseDisplayView, viewID: " + viewID + ", NO: " + viewNo + ", w: "+ displayView.getWidth() + ", h: " + displayView.getHeight() + ", pw: " + getWidth() + ", ph: " + getHeight());
        // With reset_del_view set, resetView has already removed the old view, so only the
        // reference is cleared here.
        if(MediaPlayerConfig.PlayerConfig.reset_del_view)
            retiredView = null;
        else if(retiredView != null){
            removeView(retiredView);
            retiredView = null;
        }
        displayChosen = true;
        displayView.setVisibility(VISIBLE);
        int w = displayView.getWidth();
        int h = displayView.getHeight();
        // A width or height of zero means the view was never laid out, so its surface may never
        // arrive; a fresh view is inserted and a layout requested so that a surface of real size
        // can be created.
        if(w <= 0 || h <=0){
            Logger.log("TVK_PlayerVideoView_Scroll.java", 0,10, "MediaPlayerMgr", "chooseDisplayView, view size is error, w: " + w + ", h: " + h);
            FrameLayout.LayoutParams ellp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ellp.gravity = Gravity.CENTER;
            displayView.setSurfaceTextureListener(null);
            this.removeView(displayView);
            surfaceReady = false;
            surfaceTexture = null;
            displayView = null;
            displayView = new ScaledTextureView(appContext);
            displayView.setSurfaceTextureListener(surfaceListener);
            displayView.setVisibility(VISIBLE);
            this.addView(displayView, ellp);
            requestLayout();
            // Mode 3 goes on with the new view, waiting for its surface; modes 1 and 2 report the
            // failure to the caller.
            if(viewID != 3)
                throw new Exception("chooseView failed, view size error");
        }
        displayView.setOpaque(true);
        displayView.setAlpha(1.0f);
        displayView.requestFocus();
        // For example, viewID 2 disables GL mode and is stored as the current mode; viewID 4
        // throws before displayViewId changes, so the previous mode is kept.
        if(viewID == 1){
            displayView.setGLRenderMode(false);
        }else if(viewID == 2){
            displayView.setGLRenderMode(false);
        }
        else if(viewID == 3){
            displayView.setGLRenderMode(true);
        }
        else{
            throw new Exception("chooseView failed, not contain this view");
        }
        displayViewId = viewID;
        // Any renderer is dropped after a mode change so that drawFrame creates a new one for the
        // current view.
        try{
            if(glRenderer != null){
                Logger.log("TVK_PlayerVideoView_Scroll.java", 0,40, "MediaPlayerMgr","chooseDisplayView, stop glrender, NO: " + viewNo);
                glRenderer.stop();
            }
        } catch (Exception e) {
            Logger.logException("MediaPlayerMgr", e);
        }
        glRenderer = null;
    }

    @Override
    public void setFixedSize(int vW, int vH) {
        Logger.log("TVK_PlayerVideoView_Scroll.java", 0,40, "MediaPlayerMgr","setFixedSize, vW: " + vW + ", vH: " + vH + ", NO: " + viewNo);
        // Zero or negative sizes are ignored, so an unknown video size leaves the last aspect in
        // place.
        if(vW > 0 && vH > 0) {
            displayView.setVideoSize(vW, vH);
            displayView.requestLayout();
        }
    }

    @Override
    public Object getRenderObject() {
        // 一般必须等raw render ready后才能调此函数获取绘制对象
        if(surfaceReady)
            return surfaceTexture;
        else
            return null;
    }

    @Override
    public int getViewWidth() {
        return displayView.getWidth();
    }

    @Override
    public int getViewHeight() {
        return displayView.getHeight();
    }

    /**
     * Cached transforms replayed into each new renderer; 0, 0, 0 and 1.0 are the defaults and are
     * treated as unset, so they are not replayed.
     */
    private int xYaxis = 0;
    private int scaleX = 0;
    private int scaleY = 0;
    private float scaleFactor = 1.0f;
    private RenderSurfaceCallback glRenderer = null;
    @Override
    public void setXYaxis(int xYaxis) {
        displayView.setXYaxis(xYaxis);//设置texture的角度
        // The cached xYaxis is always updated, so a renderer created later replays it. An
        // existing renderer also receives the value.
        this.xYaxis = xYaxis;
        if(glRenderer != null) {
            glRenderer.setXYaxis(xYaxis);
        }
        displayView.requestLayout();
    }

    @Override
    public void setVrViewPattern(int model) {

    }

    @Override
    public void setScaleParam(int x, int y, float s) {
        displayView.setScaleParam(x, y, s);
        // As with setXYaxis, the cached scale fields are always updated.
        // drawFrame applies them when it creates a renderer.
        this.scaleX = x;
        this.scaleY = y;
        this.scaleFactor = s;
        if(glRenderer != null) {
            glRenderer.setScaleParam(x, y, s);
        }
    }

    @Override
    public void setSubtitleString(String subtitle) {

    }

    @Override
    public void setDegree(int degree) {
        if (degree > 0) {
            // A positive degree in mode 3 turns GL render mode off on the view while displayViewId
            // stays 3, so size changes still call resetRenderMode.
            if (this.displayViewId == 3) {
                this.displayView.setGLRenderMode(false);
            }
        }
    }

    @Override
    public void setGypSensor(boolean  isOpen) {

    }

    @Override
    public void doRotate(float rotateFactorY, float rotateFactorP, float rotateFactorR) {

    }

    @Override
    public void drawFrame(byte[] bytes , byte[] u, byte[] v, int w, int h, int yformat, int uvformat, float x, boolean it) throws Exception {
        // The renderer is created on the first frame after the surface is ready, not when the
        // surface appears, because it needs the view's laid-out size.
        if(glRenderer == null && surfaceReady){
            Logger.log("TVK_PlayerVideoView_Scroll.java", 0,40, "MediaPlayerMgr","-------------drawFrame, create glRender-------------, w: " + displayView.getWidth() + ", h: " + displayView.getHeight() + ", pw: " + this.getWidth() + ", ph: " + this.getHeight());
            int wS = displayView.getWidth();
            int hS = displayView.getHeight();
            if(wS <=0 || hS <= 0){
                // Layout must run on the UI thread; this frame is dropped, and a later call
                // creates the renderer once the view has a size.
                TaskExecutor.runOnUiThread(new Runnable(){
                    public void run() {
                        Logger.log("TVK_PlayerVideoView_Scroll.java", 0,10, "MediaPlayerMgr", "-------------drawFrame, request layout ");
                        ViewGroup.LayoutParams lP = displayView.getLayoutParams();
                        lP.width = LayoutParams.MATCH_PARENT;
                        lP.height = LayoutParams.MATCH_PARENT;
                        displayView.setLayoutParams(lP);
                        displayView.requestLayout();
                        displayView.requestFocus();
                        requestLayout();
                    }
                });
                Logger.log("TVK_PlayerVideoView_Scroll.java", 0,10, "MediaPlayerMgr", "-------------drawFrame, view size is error, w: " + wS + ", h: " + hS);
                return;
            }
            // The size was already checked, so this branch is reached only when surfaceTexture is
            // null.
            if(surfaceTexture == null || wS <= 0 || hS <= 0){
                Logger.log("TVK_PlayerVideoView_Scroll.java", 0,10, "MediaPlayerMgr", "drawFrame, surfaceTexture is null");
            }else{
                glRenderer = new GLRenderManager(surfaceTexture, wS, hS);
                // Replays values set before the renderer existed; for example, setScaleParam(0, 0,
                // 1.5f) is replayed because the scale factor differs from 1.0.
                if(xYaxis != 0)
                    glRenderer.setXYaxis(xYaxis);
                if(scaleX != 0 || scaleY != 0 || scaleFactor != 1.0f)
                    glRenderer.setScaleParam(scaleX, scaleY, scaleFactor);
            }
        }
        // Reading the field once means the null check and the draw use the same renderer even if
        // another path clears glRenderer in between.
        RenderSurfaceCallback renderer = glRenderer;
        if(renderer != null){
            renderer.drawFrame(bytes,u,v,w,h,yformat,uvformat,x,it);
        }
    }
    /**
     * Same flow as the byte-array overload, for direct buffers, with the extra int r passed to the
     * renderer.
     */
    @Override
    public void drawFrame(ByteBuffer bytes , ByteBuffer u, ByteBuffer v, int w, int h, int yformat, int uvformat,int r, float x, boolean it) throws Exception {
        if(glRenderer == null && surfaceReady){
            Logger.log("TVK_PlayerVideoView_Scroll.java", 0,40, "MediaPlayerMgr","-------------drawFrame, create glRender-------------, w: " + displayView.getWidth() + ", h: " + displayView.getHeight() + ", pw: " + this.getWidth() + ", ph: " + this.getHeight());
            int wS = displayView.getWidth();
            int hS = displayView.getHeight();
            if(wS <=0 || hS <= 0){
                TaskExecutor.runOnUiThread(new Runnable(){
                    public void run() {
                        Logger.log("TVK_PlayerVideoView_Scroll.java", 0,10, "MediaPlayerMgr", "-------------drawFrame, request layout ");
                        ViewGroup.LayoutParams lP = displayView.getLayoutParams();
                        lP.width = LayoutParams.MATCH_PARENT;
                        lP.height = LayoutParams.MATCH_PARENT;
                        displayView.setLayoutParams(lP);
                        displayView.requestLayout();
                        displayView.requestFocus();
                        requestLayout();
                    }
                });
                Logger.log("TVK_PlayerVideoView_Scroll.java", 0,10, "MediaPlayerMgr", "-------------drawFrame, view size is error, w: " + wS + ", h: " + hS);
                return;
            }
            if(surfaceTexture == null || wS <= 0 || hS <= 0){
                Logger.log("TVK_PlayerVideoView_Scroll.java", 0,10, "MediaPlayerMgr", "drawFrame, surfaceTexture is null");
            }else{
                glRenderer = new GLRenderManager(surfaceTexture, wS, hS);
                if(xYaxis != 0)
                    glRenderer.setXYaxis(xYaxis);
                if(scaleX != 0 || scaleY != 0 || scaleFactor != 1.0f)
                    glRenderer.setScaleParam(scaleX, scaleY, scaleFactor);
            }
        }
        RenderSurfaceCallback renderer = glRenderer;
        if(renderer != null){
            renderer.drawFrame(bytes,u,v,w,h,yformat,uvformat,r,x,it);
        }
    }

    @Override
    public void resetView() {
        // The renderer is stopped first in every case, whether or not the view is swapped below.
        try {
            if (glRenderer!= null) {
                Logger.log("TVK_PlayerVideoView_Scroll.java", 0,40, "MediaPlayerMgr","resetView, stop glrender, NO: " + viewNo);
                glRenderer.stop();
            }
        } catch (Exception e) {
            Logger.logException("MediaPlayerMgr", e);
        }
        // Only a view that has a surface and a chosen mode is replaced; otherwise the current view
        // is kept and only the renderer is dropped.
        if(surfaceReady && displayChosen){
            FrameLayout.LayoutParams ellp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ellp.gravity = Gravity.CENTER;
            surfaceReady = false;
            surfaceTexture = null;
            glRenderer = null;
            displayView.setSurfaceTextureListener(null);
            // The new view carries the current rotation and a black background; its surface
            // arrives later through the shared listener, which sets surfaceReady again.
            ScaledTextureView tmpView = new ScaledTextureView(appContext);
            tmpView.setSurfaceTextureListener(surfaceListener);
            tmpView.setVisibility(VISIBLE);
            tmpView.setOpaque(true);
            tmpView.setAlpha(1.0f);
            tmpView.setXYaxis(xYaxis);
            tmpView.setBackgroundColor(Color.BLACK);
            // The old view is made transparent so that it cannot cover the new one while it stays
            // attached as retiredView.
            displayView.setOpaque(false);
            displayView.setAlpha(0.0f);
            displayView.setBackgroundColor(Color.BLACK);
            if(MediaPlayerConfig.PlayerConfig.reset_del_view){
                this.removeView(displayView);
                retiredView = null;
            }
            else{
                // The previously retired view is removed first, so at most one hidden view stays
                // attached.
                if(retiredView != null)
                    this.removeView(retiredView);
                retiredView = displayView;
            }
            this.addView(tmpView, ellp);
            displayView = tmpView;
        }
        else
            glRenderer = null;
        // A later resetView without a new chooseDisplayView only stops the renderer and keeps the
        // current view.
        displayChosen = false;
        Logger.log("TVK_PlayerVideoView_Scroll.java", 0,40, "MediaPlayerMgr","resetView , NO: " + viewNo);
    }

    @Override
    public View getCurrentDisplayView() {
        return displayView;
    }

    @Override
    public String getSeriableNO() {
        return String.valueOf(viewNo);
    }
}
