/*
 * An overlay that tells a ShieldListener when it is shown or set to GONE, and that the user can
 * drag downward by up to DEFAULT_HEIGH pixels. Touches go through a GestureDetector whose onScroll
 * calls scrollVertical. Downward drags shift the content, and one more downward drag after
 * reaching the limit hides the view. Lifting the finger scrolls it back and resets the drag total.
 */
package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixdeto.sdk.ui.R;

/**
 * 弹出的带有磨砂效果的屏蔽view
 * 
 */
public class UnshieldView extends RelativeLayout implements View.OnTouchListener {

	private View mShieldRel; // 半透明的布局

	private ShieldListener mShieldListener;

	/**
	 * Maximum downward drag in px; scrollVertical tracks the drag as a negative total bounded by
	 * -300.
	 */
	private static final int DEFAULT_HEIGH = 300;

	public static interface ShieldListener {
		void shield();

		void closeShied();
	}

	public UnshieldView(Context context) {
		super(context);
		initViews();
	}

	public UnshieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public void initViews() {
		mShieldRel = LayoutInflater.from(getContext()).inflate(
				R.layout.lehi_mini_unshield_froster_glass, this, true);

		// As an ARGB int its alpha byte is zero, so this colour draws fully transparent.
		this.setBackgroundColor(0xdddddd);

		mShieldRel.setOnTouchListener(this);

	}

	@Override
	public void setVisibility(int visibility) {
		// Only VISIBLE and GONE notify the listener; INVISIBLE notifies neither callback.
		super.setVisibility(visibility);

		if (visibility == View.VISIBLE) {
			if (mShieldListener != null) {
				mShieldListener.shield();
			}
		} else if (visibility == View.GONE) {
			if (mShieldListener != null) {
				mShieldListener.closeShied();
			}
		}

	}

	public void addShieldListener(ShieldListener listener) {
		this.mShieldListener = listener;
	}

	/**
	 * Field initializers run after the super constructor, so getContext() is already available
	 * here.
	 */
	private GestureDetector detector = new GestureDetector(getContext(),
			new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {

					return scrollVertical(distanceY);
				}
			});

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// On finger up the view (mShieldRel is this view, the inflate root) scrolls back, and
			// the drag total is reset with it.
			mShieldRel.scrollTo(0, 0);
			mScrollDistance_Y = 0;
		}
		return detector.onTouchEvent(event);
	}

	int mScrollDistance_Y = 0;

	final boolean scrollVertical(float distanceY) {

		boolean isScrolled = false;
		int everyDistanceY = (int) distanceY;
		// A downward finger move gives a negative distanceY; upward moves skip all logic and
		// return false.
		if (everyDistanceY <= 0) {
			if (mScrollDistance_Y <= 0 && mScrollDistance_Y > -DEFAULT_HEIGH) {

				// 超出最大滑动距离的部分
				int delta = 0;

				// Clamps at the limit: from -250, a move of -80 gives delta -30, so the view
				// scrolls by -50 and the total ends at exactly -300.
				if (mScrollDistance_Y + everyDistanceY < -DEFAULT_HEIGH) {
					delta = mScrollDistance_Y + everyDistanceY + DEFAULT_HEIGH;
				}

				this.scrollBy(0, everyDistanceY - delta);
				mScrollDistance_Y = mScrollDistance_Y
						+ everyDistanceY - delta;
			} else if (mScrollDistance_Y == -DEFAULT_HEIGH) {
				mShieldRel.scrollTo(0, 0);
				mScrollDistance_Y = 0;
				setVisibility(View.GONE);
			}

			// Every downward move reports the gesture handled, including one that matches neither
			// branch.
			isScrolled = true;
		}
		return isScrolled;
	}

}
