/*
 * Hosts a camera preview surface and a separate SurfaceTexture, and passes surface lifecycle
 * events to one registered listener. The constructor registers this view as its own holder
 * callback. The system then calls surfaceCreated and surfaceDestroyed, which forward to the
 * listener; size changes are not forwarded. Callers read the holder and the texture through the
 * two getters.
 */
package com.ixdeto.sdk.pushstream.camera.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixdeto.sdk.core.util.DebugLog;

public class LeHaiSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	private Context mContext;
	private static final String TAG = "LeHaiSurfaceView";

	// Surface对象，可以理解为"画布"
	private SurfaceHolder surfaceHolder;
	private static final int MAGIC_TEXTURE_ID = 10;
	private SurfaceTexture mSurfaceTexture;
	
	public LeHaiSurfaceView(Context context) {
		
		super(context);
		DebugLog.log(TAG, "new LeHaiSurfaceView");
		this.mContext = context;
		// 设置有焦点
		setFocusable(true);
		// 初始化得到SurfaceHolder对象
		surfaceHolder = this.getHolder();
		// 将Callback与SurfaceHolder绑定,当Surface发生改变的时候,回调上面的方法
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Made once per view and returned unchanged by getSurfaceTexture, apart from the holder's
		// own surface.
		mSurfaceTexture = new SurfaceTexture(MAGIC_TEXTURE_ID);

		DebugLog.log(TAG, "CameraPreview(Context context, AttributeSet attrs)");
	}

	public SurfaceHolder getSurfaceHolder() {

		return surfaceHolder;
	}

	public SurfaceTexture getSurfaceTexture() {
		return mSurfaceTexture;
	}

	/**
	 * 初始化surface
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The listener is called without a null check, so setOnSurfaceListener must run before the
		// view is attached and its surface is created.
		onSurfaceListener.onSurfaceCreate();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	/**
	 * 销毁Surface执行
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		DebugLog.log(TAG, "surfaceDestroy");
		DebugLog.log(TAG, "-----------surfaceDestroyed()");
		onSurfaceListener.onSurfaceDestroyed();
	}

	private OnSurfaceListener onSurfaceListener;

	public void setOnSurfaceListener(OnSurfaceListener onSurfaceListener) {
		this.onSurfaceListener = onSurfaceListener;
	}

	public interface OnSurfaceListener {
		abstract void onSurfaceCreate();

		abstract void onSurfaceChanged();

		abstract void onSurfaceDestroyed();
	}
}
