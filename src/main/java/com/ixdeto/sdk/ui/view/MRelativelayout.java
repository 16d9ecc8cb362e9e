/*
 * Combines soft-keyboard detection with a drag gesture in one RelativeLayout. Each onLayout
 * compares the bottom edge with the largest bottom seen since the last width change and reports
 * INIT, SHOW or HIDE through onKybdsChangeListener, with lastState suppressing repeats. Touch
 * events drive the drag: each move is classed as vertical or horizontal, vertical distance first
 * scrolls the layout and then the optional head view placed above its top edge, and horizontal
 * distance is only summed. On up the sum is reported as a swipe, or the gesture is judged a tap or
 * a scroll end, and both scroll offsets return to zero.
 */
package com.ixdeto.sdk.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ixdeto.sdk.core.util.DebugLog;

public class MRelativelayout extends RelativeLayout {
	private View mHead;
	/**
	 * Largest bottom edge seen since the baseline was taken; a layout whose bottom is lower than
	 * this is counted as covered by the keyboard.
	 */
	private int mHeight;
	private boolean mHasInit;
	private boolean mHasKeybord;
	int mHeadHeigh;
	int mHeadWidth;
	ScrollView scrollView;
	int mHeadScrollDistance_Y = 0;
	int mHeadScrollDistance_x = 0;
	int mScrollDistance_Y = 0;
	float mScrollDistance_X = 0;
	int mScrollCount = 0;
	/**
	 * Head height in pixels, replaced by the head's measured height in onMeasure; 500 applies only
	 * while no head has been measured. Divided by scale, it gives the limit of the layout's own
	 * scroll.
	 */
	int DEFAULT_TOPACTION_HEIGH = 500;
	private float mTotalDistance_X = 0;
	private float mTotalDistance_Y = 0;
	private float x_old = 0;
	private float y_old = 0;
	private boolean mCanScroll = true;
	private boolean mCanScrollH = true;
	private int keyboardHeight;
	private onKybdsChangeListener mListener;
	public static final byte KEYBOARD_STATE_INIT = -1;
	public static final byte KEYBOARD_STATE_HIDE = -2;
	public static final byte KEYBOARD_STATE_SHOW = -3;
	/**
	 * Starts at 0, which matches none of the three states, so INIT is sent the first time a
	 * baseline is taken with a listener present.
	 */
	private int lastState;
	/**
	 * Divisor applied to the head height to get the range the layout scrolls before the head takes
	 * over; it must not be 0, because ScrollVertical and ACTION_POINTER_UP divide by it.
	 */
	int scale = 1;
	/**
	 * Internal forwarder that passes onScroll and scroll-end calls on to
	 * mOnScrollVerticalListener, so the code here needs no null check.
	 */
	private OnScrollVerticalListener mScrollVerticalListener = new ScrollListenerForwarder(
			this);
	private OnScrollHorizontalListener mScrollHorizontalListener;
	private MOnClickListener mOnClickListener;
	OnScrollVerticalListener mOnScrollVerticalListener;
	private long mScrollDuring = 0;

	public MRelativelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onConfigurationChange(Configuration newConfig) {

	}

	float old_x = 0;
	float old_y = 0;


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHead != null) {
			// Places the head in the band from minus its height to 0, directly above the top edge,
			// so it shows only while the layout is scrolled down.
			mHead.layout(0, -DEFAULT_TOPACTION_HEIGH, mHeadWidth, 0);
		}
		DebugLog.log("MRelativelayout", "Keyboard mHeight=" + mHeight + ",b="
				+ b);
		boolean isLoadHasSend = false;
		if (!mHasInit) {
			mHasInit = true;
			// The first bottom seen is taken as the full height; later it only grows until the width
			// changes, so a smaller bottom later means something, taken as the keyboard, covers the rest.
			mHeight = b;
			// INIT is marked as sent, so the SHOW and HIDE checks below stay quiet during this
			// same pass.
			if (mListener != null && lastState != KEYBOARD_STATE_INIT) {
				lastState = KEYBOARD_STATE_INIT;
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT, 0, mHeight);
				isLoadHasSend = true;
			}
		} else {
			// After the baseline the stored height only grows, so a taller bottom raises it.
			mHeight = mHeight < b ? b : mHeight;
		}

		// Example: with a baseline of 1920 and a later bottom of 1200, keyboardHeight is 720 and
		// SHOW is reported with -720 and a total of 1920; the stored 720 is reported as positive
		// on the later HIDE.
		if (mHasInit && mHeight > b) {
			mHasKeybord = true;
			if (mListener != null && lastState != KEYBOARD_STATE_SHOW
					&& !isLoadHasSend) {
				keyboardHeight = mHeight - b;
				lastState = KEYBOARD_STATE_SHOW;
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW,
						-1 * keyboardHeight, mHeight);
				isLoadHasSend = true;
			}
		}

		// HIDE fires only when the bottom is back to exactly the stored height after mHasKeybord
		// was set, so a partial recovery leaves the state unchanged.
		if (mHasInit && mHasKeybord && mHeight == b) {
			mHasKeybord = false;
			if (mListener != null && lastState != KEYBOARD_STATE_HIDE
					&& !isLoadHasSend) {
				lastState = KEYBOARD_STATE_HIDE;
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE,
						keyboardHeight, mHeight);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A width change drops the baseline so the next layout takes mHeight again; the first
		// size, where oldw is 0, does not count.
		if (oldw != 0 && w != oldw) {
			mHasInit = false;
		}
	}

	public void setHeadView(View head) {
		mHead = head;
		addView(head);
	}

	public void setHeadScale(int scale) {
		this.scale = scale;
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return super.generateDefaultLayoutParams();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mHead != null) {
			measureChildWithMargins(mHead, widthMeasureSpec, 0,
					heightMeasureSpec, 0);
			mHeadHeigh = mHead.getMeasuredHeight();
			mHeadWidth = mHead.getMeasuredWidth();
			// The head's measured height becomes the scroll range used by ScrollVertical and
			// onLayout.
			DEFAULT_TOPACTION_HEIGH = mHeadHeigh;
		} else {
			mHeadHeigh = 0;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The start point is recorded twice: x_old and y_old follow each move, while the
			// totals keep the start until ACTION_UP turns them into distances. Returning true
			// makes this view receive the rest of the gesture.
			x_old = event.getX(0);
			y_old = event.getY(0);
			mTotalDistance_X = event.getX(0);
			mTotalDistance_Y = event.getY(0);
			mScrollDuring = System.currentTimeMillis();
			return true;
		case MotionEvent.ACTION_MOVE:
			float f_move_x = event.getX(0) - x_old;
			float f_move_y = event.getY(0) - y_old;
			float Distance = 300;
			// A single step of more than 300 pixels right or down is dropped as a jump; large
			// steps left or up pass, because the signs are kept.
			if (f_move_x > Distance || f_move_y > Distance){
				f_move_y = 0;
				f_move_x = 0;
			}
			float movex = f_move_x;
			float movey = f_move_y;
			// The signs are flipped into scroll offsets: dragging the finger down gives a negative
			// offset, which ScrollVertical uses to pull content down.
			if (getScrollType(-movex, -movey) == 1) {
				if (mCanScroll) {
					ScrollVertical(-movey);
				}
			} else {
				if (mCanScrollH) {
					scrollHorizontal(-movex);
				}
			}

			x_old = event.getX(0);
			y_old = event.getY(0);
			break;
		case MotionEvent.ACTION_UP:
			long motionMilis =  System.currentTimeMillis() - mScrollDuring;
			// From here on the totals hold the distance from the down point, which the tap test
			// below uses.
			mTotalDistance_X = Math.abs((event.getX(0)) - mTotalDistance_X);
			mTotalDistance_Y = Math.abs((event.getY(0)) - mTotalDistance_Y);
			int slipDistance = 0;
			if (onMRelativeLayoutCallback != null) {
				slipDistance = onMRelativeLayoutCallback.getSlipDistance();
			}
			// slipDistance is 0 when no callback is set, so any horizontal movement counts as a
			// swipe; the sum keeps its sign and is negative when the finger moved right.
			if (Math.abs(mScrollDistance_X) > slipDistance) {
				if (mScrollHorizontalListener != null) {
					mScrollHorizontalListener.scrollDistance(mScrollDistance_X);
				}
			} else {
				// Gestures longer than 200 ms report a scroll end; shorter ones may be a click,
				// which is tested next.
				if (motionMilis > 200) {
					mScrollVerticalListener.onScrollEndAcyionUp();
				}
				// Both the horizontal and the vertical distance from the down point must be small.
				if (mTotalDistance_X < 13 && mTotalDistance_Y < 13 && motionMilis < 200) {
					if (mOnClickListener != null)
						mOnClickListener.mClick();
				}
                processAcionUp(event);
			}
            processAcionUp(event);
			break;
		case MotionEvent.ACTION_CANCEL:
            processAcionUp(event);
			break;
        	case MotionEvent.ACTION_POINTER_UP:
        		// With a positive head height this stores a positive value, which lies outside
        		// every branch of ScrollVertical because they all need mScrollDistance_Y <= 0, so
        		// vertical dragging stops until an up or cancel resets it.
        		mScrollDistance_Y = DEFAULT_TOPACTION_HEIGH/scale;
			break;

		default:
			break;
		}

		return super.onTouchEvent(event);
	}

    /**
     * Clears all gesture state and scrolls both the layout and the head back to offset 0, so the
     * next gesture starts from the rest position.
     */
    private void processAcionUp(MotionEvent event) {
        mTotalDistance_X = 0;
        mTotalDistance_Y = 0;
        mScrollDistance_X = 0;
        mScrollDistance_Y = 0;
        x_old = 0;
        y_old = 0;
        scrollTo(0, 0);
		if (mHead != null) {
			mHead.scrollTo(0, 0);
		}
	}

	public OnScrollVerticalListener getOnScrollListener() {
		return mOnScrollVerticalListener;
	}

	public void setOnScrollVerticalListener(
			OnScrollVerticalListener onScrollListener) {
		this.mOnScrollVerticalListener = onScrollListener;
	}

	public boolean isCanScroll() {
		return mCanScroll;
	}

	public void setCanScroll(boolean mCanScroll) {
		this.mCanScroll = mCanScroll;
	}

	public boolean ismCanScrollH() {
		return mCanScrollH;
	}

	public static class MLayoutPramas extends LayoutParams {

		public MLayoutPramas(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public MLayoutPramas(int w, int h) {
			super(w, h);
		}

	}

	public interface OnScrollVerticalListener {

		void onScrollEndAcyionUp();

		void onScroll(float distanceY);

	}

	public interface MOnClickListener {

		void mClick();

	}

	public interface OnScrollHorizontalListener {

		void scrollDistance(float distance);

	}

	public interface OnMRelativeLayoutCallback {
		int getSlipDistance();
	}

	public void setmCanScrollH(boolean mCanScrollH) {
		this.mCanScrollH = mCanScrollH;
	}

	/**
	 * Ties, and any axis whose truncated delta is 0, count as vertical, so a move of less than one
	 * pixel on an axis never takes the horizontal path.
	 */
	int getScrollType(float x, float y) {// -1:水平 1：垂直
		return Math.abs((int) y) > Math.abs((int) x)
				|| Math.abs((int) y) == 0 || Math.abs((int) x) == 0 ? 1: -1;
	};

	/**
	 * Moves the drag in two stages tracked by mScrollDistance_Y, which runs from 0 down to -H,
	 * where H is the head height. L = -H/scale splits that range: between 0 and L the layout
	 * itself scrolls, and between L and -H the head scrolls. Each branch trims the step by over,
	 * so the total never passes the limit of its stage.
	 */
	void ScrollVertical(float scrolly) {
		int deltaY = (int) scrolly;
		int DEFAULT_TOPACTION_HEIGH_CALCU = -DEFAULT_TOPACTION_HEIGH
				/ scale;
		if (scrolly > 0) {
			if (mScrollDistance_Y <= 0
					&& mScrollDistance_Y >= DEFAULT_TOPACTION_HEIGH_CALCU) {// 仅移动scrollview
				int over = 0;
				int delt = 0;
				if (mScrollDistance_Y + deltaY > 0) {
					over = mScrollDistance_Y + deltaY;
				}
				delt = deltaY - over;
				scrollBy(0, delt);
				mScrollDistance_Y = delt + mScrollDistance_Y;
				mScrollVerticalListener.onScroll(mScrollDistance_Y);
			} else if (mScrollDistance_Y <= 0
					&& mScrollDistance_Y <= DEFAULT_TOPACTION_HEIGH_CALCU
					&& mScrollDistance_Y >= -DEFAULT_TOPACTION_HEIGH) {// 同时移动满，head
				// Reached only below L, because L itself is taken by the branch above; moving back
				// up, the head returns until the total is at L again, and then the layout takes
				// over.
				int over = 0;
				int delt = 0;
				if (mScrollDistance_Y + deltaY > 0) {// 移动越界
					over = mScrollDistance_Y + deltaY;
				} else if (mScrollDistance_Y + deltaY > DEFAULT_TOPACTION_HEIGH_CALCU) {
					over = mScrollDistance_Y + deltaY
							- DEFAULT_TOPACTION_HEIGH_CALCU;
				}
				delt = deltaY - over;
				mHead.scrollBy(0, delt);
				mScrollDistance_Y = delt + mScrollDistance_Y;
				mScrollVerticalListener.onScroll(mScrollDistance_Y);
			}
		} else {
			if (mScrollDistance_Y <= 0
					&& mScrollDistance_Y > DEFAULT_TOPACTION_HEIGH_CALCU) {// 仅移动scrollview
				// Example with H 200 and scale 2, so L is -100: from 0, a step of -30 scrolls the
				// layout to -30; a following step of -90 is trimmed by an over of -20 to -70,
				// stopping at -100, and later steps go to the head branch.
				int over = 0;
				int delt = 0;
				if (mScrollDistance_Y + deltaY < DEFAULT_TOPACTION_HEIGH_CALCU) {
					over = mScrollDistance_Y + deltaY
							+ DEFAULT_TOPACTION_HEIGH / scale;
				}
				delt = deltaY - over;
				scrollBy(0, delt);
				mScrollDistance_Y = delt + mScrollDistance_Y;
				mScrollVerticalListener.onScroll(mScrollDistance_Y);
			} else if (mScrollDistance_Y <= 0
					&& mScrollDistance_Y <= DEFAULT_TOPACTION_HEIGH_CALCU
					&& mScrollDistance_Y > -DEFAULT_TOPACTION_HEIGH) {// 同时移动满，head
				// With scale 1, L equals -H and this range is empty, so only the layout moves.
				int over = 0;
				int delt = 0;
				if (mScrollDistance_Y + deltaY < -DEFAULT_TOPACTION_HEIGH) {// 移动越界
					over = mScrollDistance_Y + deltaY
							+ DEFAULT_TOPACTION_HEIGH;
				}
				delt = deltaY - over;
				mHead.scrollBy(0, delt);
				mScrollDistance_Y = delt + mScrollDistance_Y;
				mScrollVerticalListener.onScroll(mScrollDistance_Y);
			}
		}
		requestLayout();
		invalidate();
	}

	void scrollHorizontal(float x) {
		// Only sums the distance; horizontal drags move nothing on screen.
		mScrollDistance_X = mScrollDistance_X + x;
	}

	public void setOnScrollHorizontalListener(
			OnScrollHorizontalListener scrollHorizontalListener) {
		mScrollHorizontalListener = scrollHorizontalListener;
	}

	private OnMRelativeLayoutCallback onMRelativeLayoutCallback;

	public void setOnMRelativeLayoutCallback(
			OnMRelativeLayoutCallback onMRelativeLayoutCallback) {
		this.onMRelativeLayoutCallback = onMRelativeLayoutCallback;
	}

	public MOnClickListener getmOnClickListener() {
		return mOnClickListener;
	}

	public void setMOnClickListener(MOnClickListener mlistener) {
		this.mOnClickListener = mlistener;
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		mListener = listener;
	}

	public interface onKybdsChangeListener {
		public void onKeyBoardStateChange(int state, int height, int totalHeight);
	}

	protected boolean isChildNeedVerticalScroll(MotionEvent ev) {
		boolean isneed = false;
		int j = getChildCount();
		for (int i = 0; i < j; i++) {
			View v = getChildAt(i);
			// Matching is by simple class name, so only the first child whose class is named like
			// ChatView is tested. The raw screen point of the touch is checked against that
			// child's visible area with 200 pixels cut from the right.
			String mclassName = v.getClass().getSimpleName();
			if (mclassName.equals(ChatView.class.getSimpleName())) {
				Rect rc = new Rect();
				v.getGlobalVisibleRect(rc);
				rc.right = rc.right - 200;
				isneed = rc.contains((int) ev.getRawX(), (int) ev.getRawY());
				break;

			}
		}
		return isneed;
	}

	public interface OnkbdStateListener {
		void onState(boolean isSoftOpen);
	}

	/**
	 * Adapts the boolean listener: INIT is dropped, SHOW gives true and HIDE gives false. It
	 * shares mListener with the other overload, so the last one set wins.
	 */
	public void setOnkbdStateListener(final OnkbdStateListener listener) {
		setOnkbdStateListener(new onKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state, int height, int totalHeight) {
				if (state != KEYBOARD_STATE_INIT) {
					listener.onState(state == KEYBOARD_STATE_SHOW);
				}
			}
		});
	}

	public interface onMclickListener {
		void onconfigurationChanged(Configuration newConfig);

		void onClick(View v);
	}

	private onMclickListener mMclickListener;

	/**
	 * Keeps the listener for onConfigurationChanged as well as for clicks; clicks go through
	 * mOnClickListener, which the other setMOnClickListener overloads overwrite.
	 */
	public void setMOnClickListener(final onMclickListener listener) {
		mMclickListener = listener;
		setMOnClickListener(new MOnClickListener() {
			@Override
			public void mClick() {
				listener.onClick(MRelativelayout.this);
			}
		});
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mMclickListener != null) {
			mMclickListener.onconfigurationChanged(newConfig);
		}
	}

	public void setOnScrollHorizontalListener(final LiveOnScrollHorizontalListener listener) {
		setOnScrollHorizontalListener(new OnScrollHorizontalListener() {
			@Override
			public void scrollDistance(float distance) {
				// The float distance is truncated toward zero, so -0.7 becomes 0.
				listener.onScrollEnd((int) distance);
			}
		});
	}

	public void setMOnClickListener(final View.OnClickListener listener) {
		setMOnClickListener(new MOnClickListener() {
			@Override
			public void mClick() {
				listener.onClick(MRelativelayout.this);
			}
		});
	}
}
