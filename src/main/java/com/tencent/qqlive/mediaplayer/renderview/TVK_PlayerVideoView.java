/*
 * Hosts a VideoSurfaceView inside a FrameLayout and draws decoded YUV frames onto its surface
 * through a render manager that is built lazily and thrown away often. The SurfaceHolder callback
 * tracks whether the surface exists, stops the renderer when the surface goes away, and forwards
 * each surface event to registered IVideoViewCallBack listeners. drawFrame builds a
 * GLRenderManager on the first frame once the surface is ready and measured, replaying the saved
 * scale mode, offsets and scale; with VR enabled, surfaceCreated builds a VRRenderMgr instead.
 * chooseDisplayView and resetView both drop the renderer; resetView also swaps in a fresh surface
 * view, and MediaPlayerConfig's reset_del_view decides whether the old view is removed at once or
 * kept until the next swap.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.TaskExecutor;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.vr.VRRenderMgr;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Shared state: mRenderMgr is nulled by surface destruction, chooseDisplayView, resetView and VR
 * toggling, and rebuilt by drawFrame or surfaceCreated; mSurfaceView can be replaced by
 * chooseDisplayView or resetView, so callers must re-read it rather than cache it.
 */
public class TVK_PlayerVideoView extends FrameLayout implements IVideoViewBase {
    private static final String FILE_NAME = "TVK_PlayerVideoView.java";
    private static final boolean SubTitleON = false;
    private static final String TAG = "MediaPlayerMgr";
    private Context mContext;
    /**
     * Random int tagging this instance's log lines and returned by getSeriableNO; it can be
     * negative or zero because nextInt covers the whole int range.
     */
    private int mSeriableNO = 0;
    private VideoSurfaceView mSurfaceView;
    /**
     * Surface view that resetView replaced but left attached; the next resetView or
     * chooseDisplayView removes it from the layout.
     */
    private VideoSurfaceView mLastSurfaceView;
    private TextView mSubtitleView = null;
    /**
     * Handler() binds to the Looper of the thread running the constructor, so setSubtitleString's
     * posts run on that thread.
     */
    private Handler mHandler = new Handler();
    private String mSubtitleString = "";
    /**
     * Posted by setSubtitleString; it locks on itself, the same object setSubtitleString locks on
     * while writing mSubtitleString.
     */
    private Runnable mSubtitleUpdate = new Runnable() {

        @Override
        public void run() {
            synchronized (this) {
                updateSubtitleView();
            }
        }

    };
    /**
     * Created on the first addViewCallBack; copy-on-write iteration lets a listener add or remove
     * listeners while callOn* loops run, without a ConcurrentModificationException.
     */
    private List<IVideoViewCallBack> mVideoViewCallBackList;

    /**
     * True between surfaceCreated and surfaceDestroyed of the current view, and forced false when
     * a view is replaced; gates getRenderObject and renderer creation in drawFrame.
     */
    private boolean mSurfaceViewIsReady = false;
    /**
     * Set by chooseDisplayView and cleared by resetView; resetView only swaps views when this and
     * mSurfaceViewIsReady are both true.
     */
    private boolean mHaveUsedView = false;
    private boolean mIsZorderOnTop = false;
    private boolean mIsZoderMediaOverlay = false;
    /**
     * Last ID accepted by chooseDisplayView (1, 2 or 3); 3 turns on auto ratio and triggers a
     * last-frame redraw in surfaceChanged.
     */
    private int mDispViewID = 1;
    private boolean mVrEnable = false;

    /**
     * Attached to every surface view this class creates and detached from each one it discards.
     */
    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.log(FILE_NAME, 0, 40, TAG, "surfaceView surfaceDestroyed, NO: "+mSeriableNO);
            // Cleared first so getRenderObject and drawFrame stop treating the surface as usable.
            mSurfaceViewIsReady = false;
            try {
                if (mRenderMgr != null) {
                    Logger.log(FILE_NAME, 0, 40, TAG, "surfaceDestroyed, stop glrender, NO: "+mSeriableNO);
                    mRenderMgr.stopRender();
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
            // Nulled even when stopRender threw, so the next frame or surface creation builds a
            // fresh renderer.
            mRenderMgr = null;
            callOnSurfaceDestory(holder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceViewIsReady = true;
            Logger.log(FILE_NAME, 0, 40, TAG, "surfaceView onsurfaceCreated, NO: "+mSeriableNO);

            // In VR mode the renderer is created here, sized to the surface view's current width
            // and height; an existing one is kept.
            if (mVrEnable) {
                if (mRenderMgr == null) {
                    mRenderMgr = new VRRenderMgr(holder, mSurfaceView.getWidth(), mSurfaceView.getHeight());
                }
            }
            callOnSurfaceCreate(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.log(FILE_NAME, 0, 40, TAG, "surfaceView surfaceChanged, NO: "+mSeriableNO+", w: "+width+", h: "+height+", pw: "+getWidth()+", ph: "+getHeight());
            if(mRenderMgr != null) {
                mRenderMgr.onSurfaceSizeChanged(width, height);
            }

            try {
                // With view 3 the resized surface gets the last frame drawn again without waiting
                // for a new one; failures are only logged so listeners are still notified.
                if(mDispViewID == 3 && mRenderMgr != null) {
                    mRenderMgr.redrawLastFrame();
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
            callOnSurfaceChanged(holder);
        }
    };

    public TVK_PlayerVideoView(Context context) {
        // The view and its children are built on the application context, not the context passed
        // in.
        super(context.getApplicationContext());
        mContext = context.getApplicationContext();
        Random rand = new Random();
        mSeriableNO = rand.nextInt();
        initView(mContext, false, false);
    }

    public TVK_PlayerVideoView(Context context, boolean isZorderOnTop, boolean isZoderMediaOverlay) {
        super(context.getApplicationContext());
        mContext = context.getApplicationContext();
        Random rand = new Random();
        mSeriableNO = rand.nextInt();
        initView(mContext, isZorderOnTop, isZoderMediaOverlay);
    }

    /**
     * Stores the z-order flags so every replacement surface view made later gets the same ones;
     * the surface fills this layout and is centered.
     */
    private void initView(Context context, boolean isZorderOnTop, boolean isZoderMediaOverlay) {
        mIsZorderOnTop = isZorderOnTop;
        mIsZoderMediaOverlay = isZoderMediaOverlay;
        LayoutParams ownParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams childParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        childParams.gravity = Gravity.CENTER;

        mSurfaceView = new VideoSurfaceView(context, isZorderOnTop, isZoderMediaOverlay);
        // The callback is added before the view is attached, so the first surfaceCreated for it is
        // delivered.
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);

        setLayoutParams(ownParams);
        addView(mSurfaceView, childParams);
    }

    @Override
    public void setVREnable(boolean enable) {
        // Switching VR on or off stops and drops the renderer so the next build makes the matching
        // kind; setting the same value keeps it.
        if (mVrEnable != enable) {
            if (mRenderMgr != null) {
                mRenderMgr.stopRender();
                mRenderMgr = null;
            }
        }
        mVrEnable = enable;
    }

    @Override
    public void addViewCallBack(IVideoViewCallBack callBack) {
        if (mVideoViewCallBackList == null) {
            mVideoViewCallBackList = new CopyOnWriteArrayList();
        }
        // Duplicate registrations are ignored, so each listener gets each event once.
        if (!mVideoViewCallBackList.contains(callBack)) {
            mVideoViewCallBackList.add(callBack);
        }
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callBack) {
        if (mVideoViewCallBackList != null) {
            if (mVideoViewCallBackList.contains(callBack)) {
                mVideoViewCallBackList.remove(callBack);
            }
        }
    }

    /**
     * Null entries in the list are skipped; listeners run in registration order on the thread that
     * delivers the surface event.
     */
    private void callOnSurfaceCreate(SurfaceHolder holder) {
        if (mVideoViewCallBackList != null) {
            for( IVideoViewCallBack callBack : mVideoViewCallBackList) {
                if (callBack != null) {
                    callBack.onSurfaceCreated(holder);
                }
            }
        }
    }

    private void callOnSurfaceDestory(SurfaceHolder holder) {
        if (mVideoViewCallBackList != null) {
            for( IVideoViewCallBack callBack : mVideoViewCallBackList) {
                if (callBack != null) {
                    callBack.onSurfaceDestory(holder);
                }
            }
        }
    }

    private void callOnSurfaceChanged(SurfaceHolder holder) {
        if (mVideoViewCallBackList != null) {
            for( IVideoViewCallBack callBack : mVideoViewCallBackList) {
                if (callBack != null) {
                    callBack.onSurfaceChanged(holder);
                }
            }
        }
    }

    /**
     * Splits on a backslash followed by N, n or | (line-break escapes), removes {\...} style
     * blocks from each piece and joins pieces with newlines. Example: the text a\Nb{\i1}c splits
     * into "a" and "b{\i1}c", the second becomes "bc", giving "a", newline, "bc". An empty string
     * yields "".
     */
    private void updateSubtitleView() {
        // remove font style from subtitle. Eg: {\....}
        String patternStr = "\\\\[N|n]";
        String subString = "";
        Pattern pt = Pattern.compile(patternStr);
        String[] subs = pt.split(mSubtitleString);

        for (int i = 0; i < subs.length; i++) {
            patternStr = "\\{\\\\[^\\}]+\\}";
            pt = Pattern.compile(patternStr);
            String[] sub_substring = pt.split(subs[i]);

            for (int j = 0; j < sub_substring.length; j++) {
                subString += sub_substring[j];
            }
            if (i < (subs.length - 1)) {
                subString += "\n";
            }
        }
    }

    @Override
    public boolean isSurfaceReady() {
        return mSurfaceViewIsReady;
    }

    @Override
    public void chooseDisplayView(int viewID) throws Exception {
        Logger.log(FILE_NAME, 0, 40, TAG, "chooseDisplayView, viewID: "+viewID+", NO: "+mSeriableNO
                +", w: "+mSurfaceView.getWidth()+", h: "+mSurfaceView.getHeight()+", pw: "+getWidth()+", ph: "+getHeight());

        // With reset_del_view on, resetView already removed the old view, so only the reference is
        // cleared.
        if (MediaPlayerConfig.PlayerConfig.reset_del_view) {
            mLastSurfaceView = null;
        } else {
            if (mLastSurfaceView != null) {
                Logger.log(FILE_NAME, 0, 40, TAG, "chooseDisplayView, delete last view: "+viewID);
                removeView(mLastSurfaceView);
            }
            mLastSurfaceView = null;
        }

        // Set before any throw below, so a failed call still lets resetView swap the view.
        mHaveUsedView = true;
        mSurfaceView.setVisibility(View.VISIBLE);
        int width = mSurfaceView.getWidth();
        int height = mSurfaceView.getHeight();
        if (width <= 0 || height <= 0) {
            Logger.log(FILE_NAME, 0, 10, TAG, "chooseDisplayView, view size is error, w: "+width+", h: "+height);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            // Detaching the callback keeps the discarded view's surfaceDestroyed from clearing
            // readiness and the renderer that now belong to the new view.
            mSurfaceView.getHolder().removeCallback(mSurfaceCallback);
            removeView(mSurfaceView);
            mSurfaceViewIsReady = false;
            mSurfaceView = null;
            mSurfaceView = new VideoSurfaceView(mContext, mIsZorderOnTop, mIsZoderMediaOverlay);
            mSurfaceView.getHolder().addCallback(mSurfaceCallback);
            mSurfaceView.setScaleMode(mType);
            mSurfaceView.setVisibility(View.VISIBLE);
            addView(mSurfaceView, params);
            mSurfaceView.requestLayout();

            // View 3 goes on with the rebuilt, still unmeasured view instead of failing.
            if (viewID != 3) {
                throw new Exception ("chooseView failed, view size error");
            }
        }

        if (viewID == 1) {
            mSurfaceView.setAutoRatio(false);

        } else if (viewID == 2) {
            mSurfaceView.setAutoRatio(false);

        } else if (viewID == 3) {
            mSurfaceView.setAutoRatio(true);

        } else {
            throw new Exception ("chooseView failed, not contain this view");
        }

        // Stored only after the ID passed validation, so a rejected ID leaves the previous one in
        // place.
        mDispViewID = viewID;

        try {
            if (mRenderMgr != null) {
                Logger.log(FILE_NAME, 0, 40, TAG, "chooseView, stop glrender, NO: "+mSeriableNO);
                mRenderMgr.stopRender();
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        mRenderMgr = null;
    }

    @Override
    public void setFixedSize(int videoWidth, int videoHeight) {
        Logger.log(FILE_NAME, 0, 40, TAG, "setFixedSize, vW: "+videoWidth+", vH: "+videoHeight+", NO: "+mSeriableNO);

        // Zero or negative dimensions are ignored and the previous video size stays.
        if (videoWidth > 0 && videoHeight > 0) {
            mSurfaceView.setVideoSize(videoWidth, videoHeight);
            mSurfaceView.requestLayout();
        }
    }

    @Override
    public Object getRenderObject() {
        // Returns the VR renderer's object in VR mode, otherwise the SurfaceHolder once the
        // surface exists; null before surfaceCreated, after surfaceDestroyed, or in VR mode before
        // a renderer is built.
        Object object = null;
        if (mVrEnable) {
            if (mRenderMgr != null) {
                object = mRenderMgr.getRenderObject();
            }
        } else {
            if (mSurfaceViewIsReady) {
                object = mSurfaceView.getHolder();
            }
        }

        return object;
    }

    @Override
    public void setVrViewPattern(int pattern) {
    }

    @Override
    public void doRotate(float paraX, float paraY, float paraZ) {
    }

    @Override
    public void setDegree(int degree) {
        // A positive degree in view 3 turns auto ratio off; zero or negative degrees change
        // nothing, and only chooseDisplayView(3) turns auto ratio back on.
        if (degree > 0) {
            if (mDispViewID == 3) {
                mSurfaceView.setAutoRatio(false);
            }
        }
    }

    /**
     * mType, mOffsetX, mOffsetY and mScale keep the last display settings so a newly built
     * renderer or surface view can be given them.
     */
    private int mType = 0;
    private int mOffsetX = 0;
    private int mOffsetY = 0;
    private float mScale = 1.00f;
    /**
     * Holds either a VRRenderMgr or a GLRenderManager; null whenever no renderer matches the
     * current surface.
     */
    private RenderSurfaceCallback mRenderMgr = null;
    @Override
    public void setXYaxis(int value) {
        mSurfaceView.setScaleMode(value);
        // Always kept, so drawFrame applies it to the next GL renderer it builds and resetView
        // and chooseDisplayView pass it to a new view; an existing renderer gets it at once.
        mType = value;
        if (mRenderMgr != null) {
            mRenderMgr.setRotation(value);
        }
        mSurfaceView.requestLayout();
    }

    @Override
    public void setGypSensor(boolean isGypOpen) {
    }

    @Override
    public void setScaleParam(int offsetX, int offsetY, float scale) {
        mSurfaceView.setScaleFactor(offsetX, offsetY, scale);
        // Always saved for the same replay in drawFrame; 0, 0 and 1.0 count as defaults and are
        // not replayed.
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mScale = scale;
        if (mRenderMgr != null) {
            mRenderMgr.setOffsetAndScale(offsetX, offsetY, scale);
        }
        mSurfaceView.requestLayout();
    }

    /**
     * Builds the renderer on the first frame after the surface is ready, then hands the planes,
     * sizes and strides to renderBytes. Frames that arrive before the surface exists, or while it
     * is unmeasured, are dropped.
     */
    @Override
    public void drawFrame(byte[] ydata, byte[] udata, byte[] vdata, int width,
                            int height, int stride_y, int stride_uv, float AngleZ, boolean isMgRight) throws Exception {
        if (mRenderMgr == null && mSurfaceViewIsReady) {

            Logger.log(FILE_NAME, 0, 40, TAG, "-------------drawFrame, create glRender-------------"
                    +", w: "+mSurfaceView.getWidth()+", h: "+mSurfaceView.getHeight()+", pw: "+getWidth()+", ph: "+getHeight());
            int surfaceWidth = mSurfaceView.getWidth();
            int surfaceHeight = mSurfaceView.getHeight();
            if (surfaceWidth <= 0 || surfaceHeight <= 0) {
                // The layout request, forcing MATCH_PARENT on both axes, is handed to TaskExecutor
                // instead of being done on the calling thread.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(FILE_NAME, 0, 10, TAG, "-------------drawFrame, request layout ");
                        ViewGroup.LayoutParams LayoutParams = mSurfaceView.getLayoutParams();
                        LayoutParams.width = LayoutParams.MATCH_PARENT;
                        LayoutParams.height = LayoutParams.MATCH_PARENT;
                        mSurfaceView.setLayoutParams(LayoutParams);
                        mSurfaceView.requestLayout();
                        mSurfaceView.requestFocus();
                    }
                });
                Logger.log(FILE_NAME, 0, 10, TAG, "drawFrame, view size is error, w: "+surfaceWidth+", h: "+surfaceHeight);
                // This frame is dropped; the next drawFrame retries the size check and renderer
                // creation.
                return;
            }

            if (mSurfaceView.getHolder() != null) {
                mRenderMgr = new GLRenderManager(mSurfaceView.getHolder(), surfaceWidth, surfaceHeight);

                // Only non-default settings are replayed: mType 0 and offsets 0, 0 with scale 1.0
                // are skipped.
                if (mType != 0) {
                    mRenderMgr.setRotation(mType);
                }
                if (mOffsetX != 0 || mOffsetY != 0 || mScale != 1.00f) {
                    mRenderMgr.setOffsetAndScale(mOffsetX, mOffsetY, mScale);
                }
            }
        }

        // Read once into a local so a renderer nulled by another thread between check and call
        // cannot cause a NullPointerException.
        RenderSurfaceCallback renderMgr = mRenderMgr;
        if (renderMgr != null) {
            renderMgr.renderBytes(ydata, udata, vdata, width, height, stride_y, stride_uv, AngleZ, isMgRight);
        }
    }

    /**
     * Same lazy creation and size check as the byte-array variant, but takes ByteBuffers with
     * separate U and V strides and calls renderBuffers.
     */
    @Override
    public void drawFrame(ByteBuffer buffy, ByteBuffer buffu, ByteBuffer buffv, int width,
                          int height, int stride_y, int stride_u, int stride_v, float AngleZ, boolean isMgRight) throws Exception {
        if (mRenderMgr == null && mSurfaceViewIsReady) {
            Logger.log(FILE_NAME, 0, 40, TAG, "-------------drawFrame, create glRender-------------"
                    +", w: "+mSurfaceView.getWidth()+", h: "+mSurfaceView.getHeight()+", pw: "+getWidth()+", ph: "+getHeight());
            int surfaceWidth = mSurfaceView.getWidth();
            int surfaceHeight = mSurfaceView.getHeight();
            if (surfaceWidth <= 0 || surfaceHeight <= 0) {
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(FILE_NAME, 0, 10, TAG, "-------------drawFrame, request layout ");
                        ViewGroup.LayoutParams LayoutParams = mSurfaceView.getLayoutParams();
                        LayoutParams.width = LayoutParams.MATCH_PARENT;
                        LayoutParams.height = LayoutParams.MATCH_PARENT;
                        mSurfaceView.setLayoutParams(LayoutParams);
                        mSurfaceView.requestLayout();
                        mSurfaceView.requestFocus();
                    }
                });
                Logger.log(FILE_NAME, 0, 10, TAG, "drawFrame, view size is error, w: "+surfaceWidth+", h: "+surfaceHeight);
                return;
            }

            if (mSurfaceView.getHolder() != null) {
                mRenderMgr = new GLRenderManager(mSurfaceView.getHolder(), surfaceWidth, surfaceHeight);

                if (mType != 0) {
                    mRenderMgr.setRotation(mType);
                }
                if (mOffsetX != 0 || mOffsetY != 0 || mScale != 1.00f) {
                    mRenderMgr.setOffsetAndScale(mOffsetX, mOffsetY, mScale);
                }
            }
        }

        // Single read of the shared field, as in the byte-array variant.
        RenderSurfaceCallback renderMgr = mRenderMgr;
        if (renderMgr != null) {
            renderMgr.renderBuffers(buffy, buffu, buffv, width, height, stride_y, stride_u, stride_v, AngleZ, isMgRight);
        }
    }

    @Override
    public int getViewWidth() {
        // Size of the surface view itself, which can differ from this container's getWidth and
        // getHeight.
        return mSurfaceView.getWidth();
    }

    @Override
    public int getViewHeight() {
        return mSurfaceView.getHeight();
    }

    @Override
    public void resetView() {
        try {
            if (mRenderMgr != null) {
                Logger.log(FILE_NAME, 0, 40, TAG, "resetView, stop glrender, NO: "+mSeriableNO);
                mRenderMgr.stopRender();
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        if (mSurfaceViewIsReady && mHaveUsedView) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            // The new view has no surface yet; its own surfaceCreated sets readiness again.
            mSurfaceViewIsReady = false;
            mRenderMgr = null;

            // Detached first so the old view's surfaceDestroyed cannot reset state now owned by
            // the new view.
            mSurfaceView.getHolder().removeCallback(mSurfaceCallback);
            VideoSurfaceView NewSurfaceView = new VideoSurfaceView(mContext, mIsZorderOnTop, mIsZoderMediaOverlay);
            NewSurfaceView.getHolder().addCallback(mSurfaceCallback);

            NewSurfaceView.setVisibility(View.VISIBLE);
            addView(NewSurfaceView, params);
            NewSurfaceView.setScaleMode(mType);

            if (MediaPlayerConfig.PlayerConfig.reset_del_view) {
                removeView(mSurfaceView);
                mLastSurfaceView = null;
            } else {
                if (mLastSurfaceView != null) {
                    removeView(mLastSurfaceView);
                    Logger.log(FILE_NAME, 0, 40, TAG, "resetView, remove lastView ");
                }
                mLastSurfaceView = mSurfaceView;
            }
            mSurfaceView = NewSurfaceView;
        } else {
            // When no swap happens the renderer is still dropped, so the next frame builds a new
            // one.
            mRenderMgr = null;
        }

        // Cleared in both branches, so a second resetView without chooseDisplayView in between
        // only drops the renderer.
        mHaveUsedView = false;
        Logger.log(FILE_NAME, 0, 40, TAG, "resetView , NO: "+mSeriableNO);
    }

    @Override
    public View getCurrentDisplayView() {
        return mSurfaceView;
    }

    @Override
    public void setSubtitleString(String str) {

        // Same lock the posted runnable takes, so the string is written and read under one
        // monitor.
        synchronized (mSubtitleUpdate) {
            mSubtitleString = str;
        }
        // Posted to the Handler's thread; repeated calls before it runs may leave several posts
        // that all read the latest string.
        mHandler.post(mSubtitleUpdate);
    }

    @Override
    public String getSeriableNO() {
        return String.valueOf(mSeriableNO);
    }
}
