/*
 * Measures a SurfaceView used as a video output so that its size follows the video's aspect ratio.
 * The ratio is set by setVideoSize, and setScaleMode, setScaleFactor, setAutoRatio and the
 * lockRatio constructor flag choose the policy. onMeasure reads these on each layout pass,
 * fitting, filling or stretching the video inside the size the parent offers, then multiplying by
 * displayScale. Until both video dimensions are positive, default SurfaceView measuring is used.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.logic.PlayerEnvironment;

public class VideoSurfaceView extends SurfaceView {
	private boolean lockRatio = false;
	private boolean autoRatio = false;
	private int videoWidth;
	private int videoHeight;
	private int scaleMode = 0;
	private float displayScale = 1f;

	public VideoSurfaceView(Context context, boolean setZOn,
			boolean setZMediaOverlay) {
		super(context);
		if (setZOn) {
			setZOrderOnTop(setZOn);
		}
		if (setZMediaOverlay) {
			setZOrderMediaOverlay(setZMediaOverlay);
		}
		initSurface();
	}

	public VideoSurfaceView(Context context, boolean setZOn,
			boolean setZMediaOverlay, boolean lockRatio) {
		super(context);
		this.lockRatio = lockRatio;
		if (setZOn) {
			setZOrderOnTop(setZOn);
		}
		if (setZMediaOverlay) {
			setZOrderMediaOverlay(setZMediaOverlay);
		}
		initSurface();
	}

	/**
	 * Asks for a transparent pixel format unless the environment requests an opaque surface, and
	 * sets the push-buffers surface type.
	 */
	private void initSurface() {
		displayScale = 1f;
		scaleMode = 0;
		if (!PlayerEnvironment.isOpaqueSurface) {
			getHolder().setFormat(PixelFormat.TRANSPARENT);
		}
		getHolder().setType(android.view.SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
		displayScale = 1f;
	}

	/**
	 * Only a positive scaleF has an effect: it switches to the default fit mode with that
	 * multiplier. The orientation and sar arguments are not read.
	 */
	public void setScaleFactor(int orientation, int videoSar, float scaleF) {
		if (scaleF > 0) {
			this.scaleMode = 0;
			displayScale = scaleF;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// lockRatio takes precedence over autoRatio, and both ignore scaleMode.
		if (lockRatio) {
			if (videoWidth > 0 && videoHeight > 0) {
				int width = getDefaultSize(videoWidth, widthMeasureSpec);
				int height = getDefaultSize(videoHeight, heightMeasureSpec);
				((FrameLayout.LayoutParams) this.getLayoutParams()).topMargin = 0;
				((FrameLayout.LayoutParams) this.getLayoutParams()).bottomMargin = 0;
				// Cross-multiplying compares aspect ratios without division. For example, a
				// 1920x1080 video in a 1080x1080 box gives 1920*1080 > 1080*1080, so height
				// becomes 1080*1080/1920 = 607, and the result is 1080x607.
				if (videoWidth * height > videoHeight * width) {
					height = videoHeight * width / videoWidth;
				} else if (videoWidth * height < videoHeight * width) {
					width = videoWidth * height / videoHeight;
				}
				setMeasuredDimension((int) (width * displayScale),
						(int) (height * displayScale));
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else if (autoRatio) {
			if (videoWidth > 0 && videoHeight > 0) {

				// This device model always uses default measuring, matching the redraw skip in
				// GLRenderManager.
				if (Build.MODEL != null
						&& Build.MODEL.equalsIgnoreCase("R7Plus")) {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				} else {

					int width = getDefaultSize(videoWidth, widthMeasureSpec);
					int height = getDefaultSize(videoHeight, heightMeasureSpec);
					((FrameLayout.LayoutParams) this.getLayoutParams()).topMargin = 0;
					((FrameLayout.LayoutParams) this.getLayoutParams()).bottomMargin = 0;
					if (videoWidth * height > videoHeight * width) {
						height = videoHeight * width / videoWidth;
					} else if (videoWidth * height < videoHeight * width) {
						width = videoWidth * height / videoHeight;
					}
					setMeasuredDimension((int) (width * displayScale),
							(int) (height * displayScale));
				}

			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			int width = getDefaultSize(videoWidth, widthMeasureSpec);
			int height = getDefaultSize(videoHeight, heightMeasureSpec);
			if (videoWidth > 0 && videoHeight > 0) {
				((FrameLayout.LayoutParams) this.getLayoutParams()).topMargin = 0;
				((FrameLayout.LayoutParams) this.getLayoutParams()).bottomMargin = 0;
				// Mode 2 grows one side so the video covers the whole box, cropping the overflow.
				if (scaleMode == 2) {
					if (videoWidth * height > videoHeight * width) {
						width = videoWidth * height / videoHeight;
					} else if (videoWidth * height < videoHeight * width) {
						height = videoHeight * width / videoWidth;
					}
				} else if (scaleMode == 1) {
					// mode 1 keeps the measured size as it is
				} else if (scaleMode == 4) {
					// Modes 4 and 3 shrink only the width or only the height respectively, when
					// that side is too large for the video's ratio.
					if (videoWidth * height < videoHeight * width) {
						width = videoWidth * height / videoHeight;
					}
				} else if (scaleMode == 3) {
					if (videoWidth * height > videoHeight * width) {
						height = videoHeight * width / videoWidth;
					}
				} else if (scaleMode == 6) {
					if (videoWidth * height > videoHeight * width) {
						height = videoHeight * width / videoWidth;
					} else if (videoWidth * height < videoHeight * width) {
						// Applies when the box is wider than the video. For example, a 720x1280
						// video in a 1920x1080 box gives (1280-720)*(1080/1280)/4 = 118.1, which
						// sets the margins to +118 and -118. The width becomes 607 and
						// displayScale becomes 1280/720 ≈ 1.78, so the view measures 1079x1920.
						float marginIncrement = (((float) videoHeight) - videoWidth)
								* ((float) height / videoHeight) / 4.0f;

						((FrameLayout.LayoutParams) this.getLayoutParams()).topMargin = (int) marginIncrement;
						((FrameLayout.LayoutParams) this.getLayoutParams()).bottomMargin = (int) -marginIncrement;
						width = videoWidth * height / videoHeight;

						float factor = (float) videoWidth / videoHeight;

						// Works out to videoHeight/videoWidth. The new displayScale stays in
						// effect on later passes until setScaleMode or setScaleFactor changes it.
						displayScale = (float) height
								/ (factor * (float) height);
					}
				} else {
					// Any other mode, including 0, fits the whole video inside the box,
					// letterboxed.
					if (videoWidth * height > videoHeight * width) {
						height = videoHeight * width / videoWidth;
					} else if (videoWidth * height < videoHeight * width) {
						width = videoWidth * height / videoHeight;
					}
				}
				setMeasuredDimension((int) (width * displayScale),
						(int) (height * displayScale));
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}

		}
	}

	/**
	 * Takes effect at the next measure pass; the view does not request a layout itself.
	 */
	public void setVideoSize(int w, int h) {
		videoWidth = w;
		videoHeight = h;
	}

	public void setAutoRatio(boolean autoEnable) {
		autoRatio = autoEnable;
	}

}
