/*
 * Draws a battery icon: a rounded outline centered in the view, a bar inside it whose length
 * follows the power level, and a small tip on the right. The constructor reads sizes, colors,
 * stroke width and padding from styled attributes. onSizeChanged then builds the paints and
 * rectangles that onDraw relies on, so no drawing can happen before the first size change.
 * setPower stores the level and either redraws once or, while charging, starts a delayed loop
 * through scheduleInvalidate that redraws every animDelay milliseconds. Each of those redraws
 * advances the charging animation in computeOffset.
 */
package com.belviza.infinitemovies.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.belnodex.video.R;

public class BatteryView extends View {
	Paint outlinePaint;
	Paint fillPaint;
	float centerX;
	float centerY;
	Rect fillRect;
	int left;
	int top;
	int bottom;
	int right;
	private Paint tipPaint;
	private RectF bodyRect;
	/**
	 * Level in percent; setPower clamps negatives to 0, and onDraw scales the bar by power / 100.
	 */
	private int power = 100;
	int batteryWidth = 25;
	int batteryHeight = 15;
	int borderPadding = 0;
	/**
	 * Milliseconds between the redraws posted by scheduleInvalidate while charging.
	 */
	private int animDelay = 1000;
	private int outlineColor;
	private int fillColor;
	private int chargingColor = Color.GREEN;
	private int lowColor = Color.RED;
	int animOffset = 0;
	private boolean charging = false;
	/**
	 * True while a scheduleInvalidate loop is running, so repeated setPower calls while charging
	 * do not start another loop.
	 */
	private boolean animating = false;
	private float strokeWidth;
	float cornerRadius;

	public boolean isCharging() {
		return charging;
	}

	/**
	 * Only stores the flag; the redraw loop starts on the next setPower call and stops once a
	 * posted run finds charging false.
	 */
	public void setCharging(boolean charging) {
		this.charging = charging;
	}

	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The 80 by 30 dp defaults are converted to pixels first so they serve as fallbacks when
		// the size attributes are read below.
		batteryWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 80, getContext().getResources()
						.getDisplayMetrics());
		batteryHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, getContext().getResources()
						.getDisplayMetrics());
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.BatteryView, defStyle, 0);
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			// Indexes are positions in the BatteryView styleable array; each attribute present
			// overrides one field, and absent ones leave the field defaults in place.
			switch (attr) {
			case 0:
				cornerRadius = a.getFloat(attr, 9f);
				break;
			case 5:
				fillColor = a.getColor(attr, Color.GREEN);
				break;
			case 4:
				outlineColor = a.getColor(attr, Color.GREEN);
				break;
			case 3:
				strokeWidth = a.getDimension(attr, 2f);
				break;
			case 2:
				batteryHeight = a.getDimensionPixelSize(attr, batteryHeight);
				break;
			case 1:
				batteryWidth = a.getDimensionPixelSize(attr, batteryWidth);
				break;
			case 6:
				borderPadding = a.getDimensionPixelSize(attr, 0);
				break;
			}
		}
		a.recycle();
	}

	public BatteryView(Context context) {
		this(context, null);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Builds a stroked outline paint, a fill paint whose color onDraw replaces on every frame, and
	 * a solid tip paint sharing the outline color.
	 */
	void initPaints() {
		outlinePaint = new Paint();
		outlinePaint.setColor(outlineColor);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStrokeWidth(strokeWidth);
		outlinePaint.setStyle(Paint.Style.STROKE);
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);
		fillPaint.setAntiAlias(true);
		tipPaint = new Paint();
		tipPaint.setStyle(Paint.Style.FILL);
		tipPaint.setColor(outlineColor);
		tipPaint.setAntiAlias(true);
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		// Paints and rectangles are rebuilt on every size change, and onDraw dereferences them
		// without checks.
		initPaints();
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() / 2;
		bodyRect = new RectF();
		// The body is centered in the measured area using integer halves: a 200 px wide view with
		// batteryWidth 160 gives left 20 and right 180.
		bodyRect.left = centerX - batteryWidth / 2;
		bodyRect.top = centerY - batteryHeight / 2;
		bodyRect.right = centerX + batteryWidth / 2;
		bodyRect.bottom = centerY + batteryHeight / 2;
		// The bar area is inset by padding plus stroke width on every side; its right edge is left
		// unset here and computed in onDraw on each frame.
		left = (int) (bodyRect.left + borderPadding + strokeWidth);
		top = (int) (bodyRect.top + borderPadding + strokeWidth);
		right = (int) (bodyRect.right - borderPadding - strokeWidth);
		bottom = (int) (bodyRect.bottom - borderPadding - strokeWidth);
		fillRect = new Rect();
		fillRect.left = left;
		fillRect.top = top;
		fillRect.bottom = bottom;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int wmode = MeasureSpec.getMode(widthMeasureSpec);
		int hmode = MeasureSpec.getMode(heightMeasureSpec);
		if (wmode == MeasureSpec.AT_MOST || wmode == MeasureSpec.UNSPECIFIED) {
			// batteryWidth already holds pixels, so it is used as is when the parent does not fix
			// the width.
			w = getPaddingLeft()
					+ getPaddingRight()
					+ batteryWidth;
		}
		if (hmode == MeasureSpec.AT_MOST || hmode == MeasureSpec.UNSPECIFIED) {
			h = getPaddingTop()
					+ getPaddingBottom()
					+ batteryHeight;
		}
		// The measured height is the computed or given height, whatever the mode.
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius,
				outlinePaint);
		float powerRatio = power / 100f;
		// Red only below 10 percent while not charging; every other case uses the charging color,
		// so the fill color from the attributes is overwritten on the first draw.
		if (power < 10 && !charging) {
			fillColor = lowColor;
		} else {
			fillColor = chargingColor;
		}
		fillPaint.setColor(fillColor);
		// Example: batteryWidth 160, power 50, not charging, strokeWidth 2: computeOffset returns
		// 80, so the bar ends at left + 80 - 4.
		fillRect.right = (int) (left + computeOffset(batteryWidth * powerRatio) - 2 * strokeWidth);
		canvas.drawRect(fillRect, fillPaint);
		// The tip sits just right of the body, one tenth of the body width wide and two thirds of
		// its height tall around centerY.
		canvas.drawRect(bodyRect.right, centerY - batteryHeight / 3,
				bodyRect.right + batteryWidth / 10, centerY + batteryHeight / 3,
				tipPaint);
	}

	// While charging, the fill grows a little on each frame past the current level and wraps around.
	private int computeOffset(float maxOffset) {
		if (charging) {
			animOffset += 2;
		} else {
			animOffset = 0;
		}
		// Wraps before the bar runs past the body: with batteryWidth 160, maxOffset 80 and
		// strokeWidth 2, animOffset resets once it reaches 78.
		if (animOffset >= batteryWidth - maxOffset - strokeWidth) {
			animOffset = 0;
		}
		return (int) (animOffset + maxOffset);
	}

	void scheduleInvalidate() {
		// Each run redraws and reposts itself while charging, giving one frame per animDelay; a
		// run that finds charging false ends the chain.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				postInvalidate();
				if (charging)
					scheduleInvalidate();
			}
		}, animDelay);
	}

	public void setPower(int p) {
		power = p;
		if (power < 0)
			power = 0;
		// A charging level starts the delayed redraw loop only if none is running; a non-charging
		// level clears the loop flag and redraws right away.
		if (charging) {
			if (!animating) {
				animating = charging;
				scheduleInvalidate();
			}
		} else {
			animating = false;
			invalidate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing charging makes the next posted run skip rescheduling, so the loop ends after
		// the view is detached.
		charging = false;
		animating = false;
	}
}
