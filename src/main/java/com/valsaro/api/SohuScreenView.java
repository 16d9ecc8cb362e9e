/*
 * Hosts one SohuSurfaceView that fills and is centered in a RelativeLayout. Each constructor
 * builds a fresh surface, stores its height and width in the shared SurfaceSizeHolder once the
 * surface is created, and installs it through onBuild. Later size changes of the layout go to that
 * surface, and a player event fires when the layout shrinks or first gets a size.
 */
package com.valsaro.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.valsaro.player.event.PlayerNotifier;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.widget.SohuSurfaceView;
import com.valsaro.player.widget.SurfaceSizeHolder;

public class SohuScreenView extends RelativeLayout {

	private static final String TAG = "SohuScreenView";
	private SohuSurfaceView mCurrentVideoView = null;

	public SohuScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addValsaRoView();
	}

	public SohuScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addValsaRoView();
	}

	public SohuScreenView(Context context) {
		super(context);
		addValsaRoView();
	}

	private void addValsaRoView() {
		final SohuSurfaceView view = new SohuSurfaceView(getContext());
		view.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				Logger.debug(TAG, "view.getHeight() = " + view.getHeight()
						+ ", view.getWidth() = " + view.getWidth());
				// Height is passed before width, which is the argument order updateSize is given
				// here.
				SurfaceSizeHolder.getInstance().updateSize(view.getHeight(),
						view.getWidth());
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}

		});
		onBuild(view);
	}

	/**
	 * Removes any earlier children, so only the given surface remains. When called from a
	 * constructor, the layout has not been laid out yet, so getWidth and getHeight are still 0 and
	 * onSizeChanged supplies the real size later.
	 */
	public void onBuild(SohuSurfaceView surface) {
		Logger.debug(TAG, "onBuild(), SohuSurfaceView = " + surface);
		removeAllViews();
		int width = RelativeLayout.LayoutParams.MATCH_PARENT;
		int height = RelativeLayout.LayoutParams.MATCH_PARENT;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (surface != null) {
			surface.setLayoutSize(getWidth(), getHeight());
		}
		addView(surface, params);
		mCurrentVideoView = surface;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Logger.verbose(TAG, "w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh);
		// Notify when the view shrinks or gets its first non-empty size
		if ((w > 0 && h > 0 && oldw > 0 && oldh > 0 && (w + h) < (oldw + oldh))
				|| (w > 0 && h > 0 && oldw == 0 && oldh == 0)) {
			// Example: going from 1080x1920 to 1080x600 notifies, since 1680 is less than 3000.
			// Going from 0x0 to 1080x1920 notifies as a first size. Growing from a non-empty size
			// never notifies.
			PlayerNotifier.getInstance()
					.onNotify(800110, 0);
		}
		// Once a surface is installed, it receives the new size and the superclass hook is
		// skipped.
		if (mCurrentVideoView != null) {
			mCurrentVideoView.setLayoutSize(w, h);
		} else {
			super.onSizeChanged(w, h, oldw, oldh);
		}

	};

	/**
	 * These three setters pass straight through to the inherited background setters.
	 */
	public void setValsaRoBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	public void setValsaRoBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(d);
	}

	public void setValsaRoBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
	}
}
