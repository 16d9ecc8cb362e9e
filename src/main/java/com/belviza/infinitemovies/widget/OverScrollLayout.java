/*
 * Wraps a single scrolling content view so it can be dragged past its edges with a damping factor
 * and springs back when released. The constructor reads the damping factor, the enabled-direction
 * flags and up to four edge layouts from attributes, inflating each edge view and shifting it just
 * outside the layout once it has a size. onInterceptTouchEvent takes over a gesture when a move
 * exceeds the slop and the DampingCallback reports that the content is at its limit in the swipe
 * direction. The callback is picked from the content's type or supplied through
 * setOnDampingCallback. onTouchEvent then turns each move into a Scroller animation of this
 * layout's own scroll, which computeScroll plays back, and release animates the scroll back to the
 * origin.
 */
package com.belviza.infinitemovies.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.belnodex.video.R;

public class OverScrollLayout extends FrameLayout {

	private static final int TOUCH_SLOP = 20;
	/**
	 * Each direction occupies its own bit group (0x1, 0x10, 0x100, 0x1000), so directions combine
	 * with OR and are tested with AND in enabledDirections.
	 */
	private static final int DIRECTION_LEFT = 1;
	private static final int DIRECTION_TOP = DIRECTION_LEFT << 4;
	private static final int DIRECTION_RIGHT = DIRECTION_LEFT << 8;
	private static final int DIRECTION_BOTTOM = DIRECTION_LEFT << 12;
	private static final int DEFAULT_TOP_FLAG = DIRECTION_TOP;
	/**
	 * Multiplies each finger movement before scrolling; 1 makes the content follow the finger
	 * exactly, 0.5 moves it half as far.
	 */
	private static final float DEFAULT_DAMPING = 1f;
	private int leftViewResId;
	private int rightViewResId;
	private int topViewResId;
	private int bottomViewResId;
	private int enabledDirections;
	private Scroller scroller;
	/**
	 * Direction locked for the current gesture, or 0 when none; reset on release.
	 */
	private int scrollDirection;
	/**
	 * Reference point for the next move: set at ACTION_DOWN, replaced after every move, cleared on
	 * release.
	 */
	private MotionEvent downEvent;
	/**
	 * Copy of the previous event seen by onInterceptTouchEvent, used for the slop check and as a
	 * fallback reference when no down event reached onTouchEvent.
	 */
	private MotionEvent lastEvent;
	private float dampingFactor = DEFAULT_DAMPING;
	private boolean overScrollEnabled = true;
	private boolean leftViewAdded = false;
	private boolean rightViewAdded = false;
	private boolean topViewAdded = false;
	private boolean bottomViewAdded = false;
	private DampingCallback dampingCallback;

	public OverScrollLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		leftViewResId = -1;
		rightViewResId = -1;
		topViewResId = -1;
		bottomViewResId = -1;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.OverScrollLayout, defStyleAttr, 0);
		int n = a.getIndexCount();
		for (int i = 0; i < n; ++i) {
			int attr = a.getIndex(i);
			switch (attr) {
			case 0:
				dampingFactor = a.getFloat(attr, DEFAULT_DAMPING);
				break;
			case 1:
				// Flags come only from this attribute; when it is absent enabledDirections stays 0
				// and onTouchEvent never starts a scroll.
				enabledDirections |= a.getInt(attr, DEFAULT_TOP_FLAG);
				break;
			case 2:
				leftViewResId = a.getResourceId(attr, -1);
				break;
			case 3:
				rightViewResId = a.getResourceId(attr, -1);
				break;
			case 4:
				topViewResId = a.getResourceId(attr, -1);
				break;
			case 5:
				bottomViewResId = a.getResourceId(attr, -1);
				break;
			}
		}
		a.recycle();
		addOverScrollView(topViewResId, DIRECTION_TOP);
		addOverScrollView(bottomViewResId, DIRECTION_BOTTOM);
		addOverScrollView(leftViewResId, DIRECTION_LEFT);
		addOverScrollView(rightViewResId, DIRECTION_RIGHT);
		scroller = new Scroller(context);
	}

	public OverScrollLayout(Context context) {
		this(context, null);
	}

	public OverScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Inflates one edge view and pins it to the matching side: top and bottom views span the
	 * width, left and right views span the height. A resource id of -1 or a side already filled
	 * makes the call a no-op.
	 */
	private void addOverScrollView(final int viewResId, final int direction) {
		if (viewResId == -1) {
			return;
		}
		LayoutParams params;
		if (direction == DIRECTION_TOP) {
			if (topViewAdded) {
				return;
			}
			params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			topViewAdded = true;
		} else if (direction == DIRECTION_BOTTOM) {
			if (bottomViewAdded) {
				return;
			}
			params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			bottomViewAdded = true;
		} else if (direction == DIRECTION_LEFT) {
			if (leftViewAdded) {
				return;
			}
			params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			leftViewAdded = true;
		} else {
			if (rightViewAdded) {
				return;

			}
			params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			rightViewAdded = true;
		}
		final View view = inflate(getContext(), viewResId, null);
		addView(view, params);
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Waits for a layout pass in which the view has a real size; the listener
						// stays registered until then.
						if (view.getHeight() == 0 || view.getWidth() == 0) {
							return;
						}
						// Shifts the view by its own size so it lies just outside the layout and
						// only comes into sight when the layout scrolls toward that side.
						if (direction == DIRECTION_TOP) {
							view.setY(view.getY() - view.getHeight());
						} else if (direction == DIRECTION_BOTTOM) {
							view.setY(view.getY() + view.getHeight());
						} else if (direction == DIRECTION_LEFT) {
							view.setX(view.getX() - view.getWidth());
						} else {
							view.setX(view.getX() + view.getWidth());
						}
						// Removing the listener after the first shift keeps later layouts from
						// pushing the view further out; the older method name serves platforms
						// before Jelly Bean.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							view.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							view.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 不拦截，让子View捕获MotionEvent
			break;
		// The newer event goes in the down parameter and lastEvent in current, so the swipe
		// helpers work on newer minus older positions.
		default:
			// The callback is chosen lazily on the first non-down event; one supplied through
			// setOnDampingCallback is kept instead.
			if (dampingCallback == null) {
				dampingCallback = createDamping();
			}
			// touch down之后，后续的事件满足一定条件时就拦截，自己处理滑动事件
			result = isBeyondTouchSlop(ev, lastEvent)
					&& dampingCallback.canScrollOver(ev, lastEvent);
			break;
		}
		// Replaced after every event, so the slop test compares consecutive events: each single
		// move must exceed 20 px, not the total distance since touch down.
		lastEvent = MotionEvent.obtain(ev);
		return result;
	}

	private boolean isBeyondTouchSlop(MotionEvent ev1, MotionEvent ev2) {
		int dx = (int) (ev1.getRawX() - ev2.getRawX());
		int dy = (int) (ev1.getRawY() - ev2.getRawY());
		// Either axis moving more than TOUCH_SLOP pixels counts; a move of exactly 20 does not.
		return Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP;
	}

	private DampingCallback createDamping() {
		// When edge views are present they come before the content, so the last child is taken
		// as the scrolling target.
		View target = getChildAt(0);
		if (getChildCount() > 1) {
			target = getChildAt(getChildCount() - 1);
		}
		if (target instanceof ViewPager) {
			return new ViewPagerDamping((ViewPager) target);
		} else if (target instanceof ScrollView) {
			return new ScrollViewDamping((ScrollView) target);
		} else if (target instanceof HorizontalScrollView) {
			return new HorizontalScrollDamping((HorizontalScrollView) target);
		} else if (target instanceof RecyclerView) {
			return new RecyclerViewDamping((RecyclerView) target);
		} else {
			return new NoDamping();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		super.onTouchEvent(motionEvent);
		// When disabled the event is not consumed, although super.onTouchEvent has already seen
		// it.
		if (!overScrollEnabled) {
			return false;
		}
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downEvent = MotionEvent.obtain(motionEvent);
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture taken over by onInterceptTouchEvent never delivered its down event here,
			// so the last intercepted event serves as the reference.
			if (downEvent == null) {
				downEvent = lastEvent;
			}
			// Deltas run from the previous move, so each move scrolls only the newly covered
			// distance.
			int dx = (int) (motionEvent.getRawX() - downEvent.getRawX());
			int dy = (int) (motionEvent.getRawY() - downEvent.getRawY());
			// The dominant axis decides; equal dx and dy fall to the vertical branch.
			if (Math.abs(dx) > Math.abs(dy)) {
				int newScrollDir = -1;
				// Dragging right (dx > 0) reveals the left edge, so it needs the LEFT flag;
				// dragging left needs the RIGHT flag.
				if (dx > 0 && (enabledDirections & DIRECTION_LEFT) == DIRECTION_LEFT) {
					newScrollDir = DIRECTION_LEFT;
				} else if (dx < 0 && (enabledDirections & DIRECTION_RIGHT) == DIRECTION_RIGHT) {
					newScrollDir = DIRECTION_RIGHT;
				}
				boolean currentDirScroll = scrollDirection == DIRECTION_LEFT
						|| scrollDirection == DIRECTION_RIGHT;
				boolean isNewDirScrollEnabled = newScrollDir != -1
						&& (enabledDirections & newScrollDir) == newScrollDir;
				// The scroll axis is locked at the first move of a gesture that points to an
				// enabled direction. Later moves only
				// scroll if they stay on the same axis and point to an enabled direction.
				if ((scrollDirection == 0 || currentDirScroll)
						&& isNewDirScrollEnabled) {
					scrollDirection = newScrollDir;
					// The scroll is negated so the content follows the finger: dx 30 with damping
					// 0.5 scrolls by -15, moving the content 15 px right.
					startScrollBy(-(int) (dx * dampingFactor), 0);
				}
			} else {
				int newScrollDir = -1;
				// Dragging down reveals the top edge and needs the TOP flag; dragging up needs the
				// BOTTOM flag.
				if (dy > 0 && (enabledDirections & DIRECTION_TOP) == DIRECTION_TOP) {
					newScrollDir = DIRECTION_TOP;
				} else if (dy < 0 && (enabledDirections & DIRECTION_BOTTOM) == DIRECTION_BOTTOM) {
					newScrollDir = DIRECTION_BOTTOM;
				}
				boolean currentDirScroll = scrollDirection == DIRECTION_TOP
						|| scrollDirection == DIRECTION_BOTTOM;
				boolean isNewDirScrollEnabled = newScrollDir != -1
						&& (enabledDirections & newScrollDir) == newScrollDir;
				if ((scrollDirection == 0 || currentDirScroll)
						&& isNewDirScrollEnabled) {
					scrollDirection = newScrollDir;
					startScrollBy(0, -(int) (dy * dampingFactor));
				}
			}
			// Storing this move as the reference keeps the next delta incremental.
			downEvent = MotionEvent.obtain(motionEvent);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release unlocks the axis and animates the scroll back to the origin.
			scrollDirection = 0;
			downEvent = null;
			springBack(0, 0);
			break;
		}
		return true;
	}

	private void springBack(int finalX, int finalY) {
		// Measures from the scroller's final position, so an unfinished animation is replaced by
		// one that ends exactly at the target.
		startScrollBy(finalX - scroller.getFinalX(), finalY
				- scroller.getFinalY());
	}

	private void startScrollBy(int dx, int dy) {
		// Each animation starts where the previous one was heading rather than at the current
		// frame, so quick successive moves add up without losing distance.
		scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the animation runs, applies its current offset and asks for another frame; once it
		// finishes nothing more is posted.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	public static class RecyclerViewDamping implements DampingCallback {
		private RecyclerView recyclerView;

		public RecyclerViewDamping(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public boolean canScrollOver(MotionEvent down, MotionEvent current) {
			if (down == null || current == null) {
				return false;
			}
			// A downward swipe qualifies only when the list cannot scroll further up, an upward
			// swipe only when it cannot scroll further down.
			boolean isSwipeToCanScroll = isSwipeDown(down, current)
					&& !ViewCompat.canScrollVertically(recyclerView, -1);
			boolean isSwipeToCantCanScroll = isSwipeUp(down, current)
					&& !ViewCompat.canScrollVertically(recyclerView, 1);
			return isSwipeToCanScroll || isSwipeToCantCanScroll;
		}
	}

	public static class HorizontalScrollDamping implements DampingCallback {
		private HorizontalScrollView horizontalScrollView;

		public HorizontalScrollDamping(HorizontalScrollView horizontalScrollView) {
			this.horizontalScrollView = horizontalScrollView;
		}

		@Override
		public boolean canScrollOver(MotionEvent down, MotionEvent current) {
			if (down == null || current == null) {
				return false;
			}
			// A right swipe qualifies at scroll position 0; a left swipe once the child's measured
			// width fits within scrollX plus the view width, that is, at the right end.
			boolean isSwipeToCanScroll = OverScrollLayout.isSwipeRight(down,
					current) && horizontalScrollView.getScrollX() == 0;
			View childView = horizontalScrollView.getChildAt(0);
			boolean isSwipeToCantCanScroll = isSwipeLeft(down, current)
					&& childView != null
					&& childView.getMeasuredWidth() <= horizontalScrollView
							.getScrollX() + horizontalScrollView.getWidth();
			return isSwipeToCanScroll || isSwipeToCantCanScroll;
		}
	}

	public static class NoDamping implements DampingCallback {

		@Override
		public boolean canScrollOver(MotionEvent down, MotionEvent current) {
			// Content that cannot scroll leaves every move past the slop to this layout.
			return true;
		}
	}

	public static class ScrollViewDamping implements DampingCallback {
		private ScrollView scrollView;

		public ScrollViewDamping(ScrollView scrollView) {
			this.scrollView = scrollView;
		}

		@Override
		public boolean canScrollOver(MotionEvent down, MotionEvent current) {
			if (down == null || current == null) {
				return false;
			}
			// A down swipe qualifies at scroll position 0; an up swipe once scrollY plus the view
			// height covers the child's measured height.
			boolean isSwipeToCanScroll = isSwipeDown(down, current)
					&& scrollView.getScrollY() == 0;
			View childView = scrollView.getChildAt(0);
			boolean isSwipeToCantCanScroll = isSwipeUp(down, current)
					&& childView != null
					&& childView.getMeasuredHeight() <= scrollView.getScrollY()
							+ scrollView.getHeight();
			return isSwipeToCanScroll || isSwipeToCantCanScroll;
		}
	}

	public static class ViewPagerDamping implements DampingCallback {
		private ViewPager viewPager;

		public ViewPagerDamping(ViewPager viewPager) {
			this.viewPager = viewPager;
		}

		@Override
		public boolean canScrollOver(MotionEvent down, MotionEvent current) {
			if (down == null || current == null) {
				return false;
			}
			// Right swipes qualify on the first page and left swipes on the last page; the pager
			// needs an adapter before the first move.
			boolean isSwipeToCanScroll = OverScrollLayout.isSwipeRight(down,
					current) && viewPager.getCurrentItem() == 0;
			boolean isSwipeToCantScroll = OverScrollLayout.isSwipeLeft(down,
					current) && viewPager.getCurrentItem() == viewPager.getAdapter().getCount() -1;
			return isSwipeToCanScroll || isSwipeToCantScroll;
		}
	}

	/**
	 * Decides whether the layout should take over a move; from onInterceptTouchEvent it receives
	 * the newer event as down and the previous one as current.
	 */
	public interface DampingCallback {
		boolean canScrollOver(MotionEvent down, MotionEvent current);
	}

	/**
	 * dx is down minus current; with the newer event in down, x going from 100 to 130 gives dx 30,
	 * a right swipe. Equal |dx| and |dy| count as neither direction.
	 */
	public static boolean isSwipeRight(MotionEvent down, MotionEvent current) {
		int dx = (int) (down.getRawX() - current.getRawX());
		int dy = (int) (down.getRawY() - current.getRawY());
		return dx > 0 && Math.abs(dx) > Math.abs(dy);
	}

	/**
	 * Vertical counterpart: the newer y is larger than the older one and the vertical move
	 * strictly dominates.
	 */
	public static boolean isSwipeDown(MotionEvent down, MotionEvent current) {
		int dx = (int) (down.getRawX() - current.getRawX());
		int dy = (int) (down.getRawY() - current.getRawY());
		return dy > 0 && Math.abs(dx) < Math.abs(dy);
	}

	public static boolean isSwipeLeft(MotionEvent down, MotionEvent current) {
		int dx = (int) (down.getRawX() - current.getRawX());
		int dy = (int) (down.getRawY() - current.getRawY());
		return dx < 0 && Math.abs(dx) > Math.abs(dy);
	}

	public static boolean isSwipeUp(MotionEvent down, MotionEvent current) {
		int dx = (int) (down.getRawX() - current.getRawX());
		int dy = (int) (down.getRawY() - current.getRawY());
		return dy < 0 && Math.abs(dx) < Math.abs(dy);
	}

	/**
	 * Replaces the callback used by onInterceptTouchEvent; once it is set, createDamping is no
	 * longer consulted.
	 */
	public void setOnDampingCallback(DampingCallback dampingCallback) {
		this.dampingCallback = dampingCallback;
	}

	/**
	 * Only onTouchEvent checks this flag; interception still runs when it is false.
	 */
	public void setOverScrollEnable(boolean b) {
		this.overScrollEnabled = b;
	}
}
